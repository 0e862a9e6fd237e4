/*
 * Compares vendor entries for sorting; any argument that is not a VendorEntry fails the cast.
 */
package util;

import java.util.Comparator;

import app.consent.VendorEntry;

/**
 * Orders vendor entries by name, ignoring case; kind 1 (the IAB vendors) breaks ties by id, kind 2
 * (the other partners) keeps ties in list order.
 */
public final class EntryComparator implements Comparator<Object> {

    public final int kind;

    public EntryComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        final VendorEntry first = (VendorEntry) a;
        final VendorEntry second = (VendorEntry) b;
        final int byName = first.name.compareToIgnoreCase(second.name);
        // For "abc" against "ABC" the names tie; kind 1 then orders by id, while any other kind
        // returns 0, which a stable sort leaves in place.
        if (byName != 0 || this.kind != 1) {
            return byName;
        }
        return Integer.compare(first.id, second.id);
    }
}
