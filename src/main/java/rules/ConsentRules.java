/*
 * Keeps every switch as a boolean keyed by a long that packs a category in its high 32 bits and an
 * index or id in its low 32 bits. Group switches are never stored; members, isSet and set expand
 * them to their member keys. update loads the switches from the saved choice string, set records
 * user edits in changes, and save writes the switches back as id tokens. The key lists are rebuilt
 * from vendorList on every call, so a changed list takes effect at once.
 */
package rules;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import app.consent.PurposeEntry;
import app.consent.VendorEntry;
import app.consent.VendorList;

import mcp.consent.ui.ConsentState;

/**
 * The switches of the consent lists, by key: category 1 a purpose's consent, 2 a purpose's
 * legitimate interest, 3 a group (1 the stack's purposes, 2 all purposes, 3 all partners), 4 a
 * partner's consent (a vendor's sorted index, another partner's index + 10000), 5 a vendor's
 * legitimate interest. Groups have no value of their own: they are on when all their members are,
 * and setting them sets their members.
 *
 * Until the user saves, consents are off and legitimate interests and partners on; saved choices
 * are kept in the consent preferences ("MCPChoices") by ids, so they survive a new list order.
 */
public final class ConsentRules {

    public static final String CHOICES_KEY = "MCPChoices";

    public final VendorList vendorList;

    /** The switch values, by key. */
    public final HashMap<Long, Boolean> values = new HashMap<>();

    /** The keys the user changed since the list was last set up. */
    public final ArrayList<Long> changes = new ArrayList<>();

    /** The consent state (ConsentState, low 4 bits) when the list was set up; 2 once saved. */
    public int currentValue = 0;

    /** The consent state with no ad choices saved: leaving then asks to save. */
    public final int initialValue = 1;

    public ConsentRules(VendorList vendorList) {
        this.vendorList = vendorList;
    }

    /**
     * Category 4 with id 10003 packs to 4 × 2^32 + 10003 = 17179879187, and category and id split
     * it back. Ids are expected to be non-negative, since a negative long would also set the high
     * bits.
     */
    public static long makeKey(int category, long id) {
        return (((long) category) << 32) | id;
    }

    public static int category(long key) {
        return (int) (key >>> 32);
    }

    public static int id(long key) {
        return (int) (key & 0xffffffffL);
    }

    public final long purposeKey(int id) {
        return makeKey(1, id);
    }

    /** The keys group id stands for. */
    public final ArrayList<Long> members(int group) {
        // Group 2 is the purpose at array index 1 of purposes, if present, followed by the stack's
        // purposes; group 1 is the stack alone. Null entries are skipped.
        final ArrayList<Long> keys = new ArrayList<>();
        if (group == 1 || group == 2) {
            if (group == 2 && purpose(1) != null) {
                keys.add(purposeKey(1));
            }
            final PurposeEntry[] stack = this.vendorList.stack != null
                    ? (PurposeEntry[]) this.vendorList.stack.value : new PurposeEntry[0];
            for (PurposeEntry entry : stack) {
                if (entry != null) {
                    keys.add(purposeKey(entry.id));
                }
            }
        } else if (group == 3) {
            if (this.vendorList.vendors != null) {
                for (int i = 0; i < this.vendorList.vendors.size(); i++) {
                    // Only vendors with a non-zero purposeMask belong to the partner group, while
                    // every entry of googleVendors does.
                    if (((VendorEntry) this.vendorList.vendors.get(i)).purposeMask != 0) {
                        keys.add(makeKey(4, i));
                    }
                }
            }
            if (this.vendorList.googleVendors != null) {
                for (int i = 0; i < this.vendorList.googleVendors.size(); i++) {
                    keys.add(makeKey(4, i + 10000));
                }
            }
        }
        return keys;
    }

    public final boolean isSet(long key) {
        // A group is on only when it has members and every one of them is on, so the partner group
        // reads as off when no partners are listed.
        if (category(key) == 3) {
            final ArrayList<Long> keys = members(id(key));
            if (keys.isEmpty()) {
                return false;
            }
            for (Long member : keys) {
                if (!isSet(member)) {
                    return false;
                }
            }
            return true;
        }
        // A key with no value yet counts as off.
        return Boolean.TRUE.equals(this.values.get(key));
    }

    /** The user sets a switch; a group sets all its members. */
    public final void set(long key, boolean on) {
        if (category(key) == 3) {
            // Each member goes through the plain path below, so a group switch records one change
            // per member whose value actually flips.
            for (Long member : members(id(key))) {
                set(member, on);
            }
            return;
        }
        // Setting a switch to the value it already has changes nothing and records nothing.
        if (isSet(key) != on) {
            this.values.put(key, on);
            // changes works as a toggle: flipping a key back removes its entry, so changes holds
            // only keys that differ from their values at the last update or save.
            if (!this.changes.remove((Long) key)) {
                this.changes.add(key);
            }
        }
    }

    /** Every consent, legitimate interest and partner on. */
    public final void acceptAll() {
        for (Long key : allKeys()) {
            set(key, true);
        }
    }

    /** The switches back to the saved choices (or the defaults), with no changes. */
    public final void update() {
        final ConsentState state = ConsentState.instance;
        // Only the low 4 bits of the consent flags are kept; with no ConsentState, the list counts
        // as state 0.
        this.currentValue = state != null ? (state.consentFlags & 0xf) : 0;
        final String saved = state != null ? state.prefs.getString(CHOICES_KEY, null) : null;

        this.values.clear();
        for (Long key : allKeys()) {
            final int category = category(key);
            // With nothing saved, purpose consents start off and every other switch starts on;
            // with a saved string, everything starts off and only the saved tokens are turned on.
            this.values.put(key, saved == null && category != 1);
        }
        if (saved != null) {
            for (String token : saved.split(",")) {
                final Long key = keyOf(token);
                // Tokens for purposes or vendors no longer in the list are dropped, because only
                // keys already in values are turned on.
                if (key != null && this.values.containsKey(key)) {
                    this.values.put(key, true);
                }
            }
        }
        // Clearing last keeps the loading itself from counting as a user change.
        this.changes.clear();
    }

    /** The switches that are on, by ids: p purpose, i its legitimate interest, v vendor, l its
     * legitimate interest, g another partner. */
    public final String choices() {
        final StringBuilder out = new StringBuilder();
        // Keys are visited in list order, so the output lists purposes, then vendors, then other
        // partners; with no switch on, the result is an empty string.
        for (Long key : allKeys()) {
            if (!isSet(key)) {
                continue;
            }
            final String token = tokenOf(key);
            if (token != null) {
                if (out.length() > 0) {
                    out.append(',');
                }
                out.append(token);
            }
        }
        return out.toString();
    }

    /** Saves the choices into prefs; the list counts as saved. */
    public final void save(SharedPreferences prefs, int state) {
        // apply updates the in-memory preferences at once and writes them to storage in the
        // background.
        prefs.edit().putString(CHOICES_KEY, choices()).apply();
        this.currentValue = state;
        this.changes.clear();
    }

    private PurposeEntry purpose(int id) {
        final PurposeEntry[] purposes = this.vendorList.purposes;
        // Looks the entry up by array position, not by its id; an index out of range, or a missing
        // array, gives null.
        return purposes != null && id >= 0 && id < purposes.length ? purposes[id] : null;
    }

    /**
     * Lists every stored key in a fixed order: each purpose's consent and legitimate interest,
     * then each vendor's consent and legitimate interest by sorted index, then the other partners
     * from index 10000. Groups are never included.
     */
    private ArrayList<Long> allKeys() {
        final ArrayList<Long> keys = new ArrayList<>();
        if (this.vendorList.purposes != null) {
            for (PurposeEntry entry : this.vendorList.purposes) {
                if (entry != null) {
                    keys.add(purposeKey(entry.id));
                    keys.add(makeKey(2, entry.id));
                }
            }
        }
        if (this.vendorList.vendors != null) {
            for (int i = 0; i < this.vendorList.vendors.size(); i++) {
                keys.add(makeKey(4, i));
                keys.add(makeKey(5, i));
            }
        }
        if (this.vendorList.googleVendors != null) {
            for (int i = 0; i < this.vendorList.googleVendors.size(); i++) {
                keys.add(makeKey(4, i + 10000));
            }
        }
        return keys;
    }

    private String tokenOf(long key) {
        final int id = id(key);
        switch (category(key)) {
            case 1:
                return "p" + id;
            case 2:
                return "i" + id;
            case 4:
                // Partner indexes from 10000 up point into googleVendors. The token carries the
                // partner's own id rather than its index, so a reordered list still matches:
                // vendor index 2 with id 755 gives v755.
                if (id >= 10000) {
                    return "g" + ((VendorEntry) this.vendorList.googleVendors.get(id - 10000)).id;
                }
                return "v" + ((VendorEntry) this.vendorList.vendors.get(id)).id;
            case 5:
                return "l" + ((VendorEntry) this.vendorList.vendors.get(id)).id;
            default:
                return null;
        }
    }

    private Long keyOf(String token) {
        // A token is one letter followed by a decimal id; anything shorter, or with a non-numeric
        // id, yields null and is skipped by update.
        if (token.length() < 2) {
            return null;
        }
        final int id;
        try {
            id = Integer.parseInt(token.substring(1));
        } catch (NumberFormatException e) {
            return null;
        }
        switch (token.charAt(0)) {
            case 'p':
                return purposeKey(id);
            case 'i':
                return makeKey(2, id);
            case 'v':
            case 'l': {
                // v and l tokens name a vendor id, which is mapped back to the vendor's current
                // index; an id no longer listed gives null. If vendor 755 is now at index 5, v755
                // yields makeKey(4, 5).
                final int index = indexOf(this.vendorList.vendors, id);
                return index < 0 ? null : makeKey(token.charAt(0) == 'v' ? 4 : 5, index);
            }
            case 'g': {
                final int index = indexOf(this.vendorList.googleVendors, id);
                return index < 0 ? null : makeKey(4, index + 10000);
            }
            default:
                return null;
        }
    }

    /**
     * Linear search by vendor id that returns the first match, or -1 for a null list or no match.
     */
    private static int indexOf(ArrayList list, int vendorId) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (((VendorEntry) list.get(i)).id == vendorId) {
                    return i;
                }
            }
        }
        return -1;
    }
}
