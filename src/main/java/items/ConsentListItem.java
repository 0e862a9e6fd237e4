/*
 * A mutable row model for the consent lists. Each type uses only some of the fields and leaves the
 * rest at their defaults. The two factories build the rows with a fixed shape, headers and groups.
 */
package items;

import app.consent.PurposeEntry;
import app.consent.VendorEntry;

/**
 * One row of a consent list, by type: 1 text, 2 an expandable title, 3 a section header, 4 an
 * expandable title with a switch (key, when not 0), 5 a purpose's details, 6 a stack purpose
 * (consent switch key, legitimate-interest switch secondaryKey when not 0), 7 an "enable all"
 * switch, 8 the "view partners" button, 9 a vendor's details (its legitimate-interest switch key),
 * 10 a gap of key dp, 11 another partner's details (url).
 */
public final class ConsentListItem {

    /**
     * type chooses which of the other fields the row uses.
     */
    public int type;
    public boolean divider;
    public String title;
    public String text;
    public String url;
    public long key;
    public long secondaryKey;
    public int purposeId;
    public String[] examples;
    public PurposeEntry purpose;
    public VendorEntry vendor;

    public static ConsentListItem header(String title) {
        final ConsentListItem item = new ConsentListItem();
        item.type = 3;
        item.title = title;
        return item;
    }

    /**
     * Of the two factories, only this one sets divider, so a group row shows a divider and a
     * header row does not.
     */
    public static ConsentListItem group(long key, String title) {
        final ConsentListItem item = new ConsentListItem();
        item.type = 4;
        item.divider = true;
        item.key = key;
        item.title = title;
        return item;
    }
}
