/*
 * Parses the vendor list JSON into purpose, feature, data category and vendor tables. It then
 * builds two expandable lists of ConsentListItem rows, one for purposes and one for partners. Each
 * row list has a parallel child list holding that row's children or null, so both lists in a pair
 * must always grow together. parseVendorList appends to these final lists, so it belongs on a
 * fresh instance only, and it ends by calling rules.update once everything is built.
 */
package app.consent;

import android.content.Context;
import android.content.res.Resources;

import com.solmevel.crossword_it.R;

import data.VendorItem;

import items.ConsentListItem;

import mcp.consent.ui.ConsentSettings;

import model.IntPair;

import rules.ConsentRules;

import util.EntryComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VendorList {

    public int version;
    /**
     * Arrays indexed by id: the length is the highest id plus one, and ids that are absent are
     * null slots.
     */
    public PurposeEntry[] purposes;
    public PurposeEntry[] specialPurposes;
    public PurposeEntry[] features;
    public VendorItem[] dataCategories;
    /**
     * name holds the stack name, and value holds a PurposeEntry[] of the purposes its bitmask
     * selects.
     */
    public VendorItem stack;
    public ArrayList googleVendors;
    public ArrayList vendors;
    /**
     * The same vendors as vendors, with the listed top ids moved to the front.
     */
    public ArrayList sortedVendors;

    public final ConsentRules rules;
    /**
     * Parallel to purposeChildren: index i of each describes the same row.
     */
    public final ArrayList purposeItems;
    public final ArrayList purposeChildren;
    /**
     * Parallel to partnerChildren, in the same way as the purpose lists.
     */
    public final ArrayList partnerItems;
    public final ArrayList partnerChildren;

    public VendorList() {
        super();

        this.version = 0;
        this.purposes = null;
        this.specialPurposes = null;
        this.features = null;
        this.dataCategories = null;
        this.stack = null;
        this.googleVendors = null;
        this.vendors = null;
        this.sortedVendors = null;

        // Rules gets this instance before any table is filled; update is called only at the end of
        // parseVendorList.
        this.rules = new ConsentRules(this);
        this.purposeItems = new ArrayList<>();
        this.purposeChildren = new ArrayList<>();
        this.partnerItems = new ArrayList<>();
        this.partnerChildren = new ArrayList<>();
    }

    /**
     * Adds a row and its children together, which keeps the two parallel lists the same length.
     */
    public static void addEntry(final ArrayList items, final ArrayList children,
                                 final ConsentListItem item, final ArrayList child_items) {
        items.add(item);
        children.add(child_items);
    }

    /**
     * Reads every object under key and places each one at its id. Example: ids 1, 2 and 5 give an
     * array of length 6 with nulls at 0, 3 and 4. A repeated id keeps the later entry, a negative
     * id throws an index error, and a missing field throws JSONException.
     */
    public static PurposeEntry[] parsePurposes(final JSONObject json, final String key,
                                                final boolean parse_li) throws JSONException {
        final ArrayList<PurposeEntry> entries = new ArrayList<>();

        int max_id = 0;

        final JSONArray purposes_json = json.getJSONArray(key);
        final int length = purposes_json.length();

        for (int i = 0; i < length; i++) {
            final JSONObject item = purposes_json.getJSONObject(i);

            final PurposeEntry entry = new PurposeEntry();
            entry.id = item.getInt("id");
            entry.name = item.getString("name");
            entry.description = item.getString("desc");

            final JSONArray examples_json = item.getJSONArray("exam");
            final int examples_length = examples_json.length();

            final String[] examples = new String[examples_length];

            for (int j = 0; j < examples_length; j++) {
                examples[j] = examples_json.getString(j);
            }

            entry.examples = examples;

            // Only main purposes carry cp and cpLI.
            if (parse_li) {
                entry.consentPurposes = item.getInt("cp");
                entry.legIntPurposes = item.getInt("cpLI");
            }

            entries.add(entry);
            max_id = Math.max(max_id, entry.id);
        }

        // An empty JSON array gives a length-1 array holding only null.
        final PurposeEntry[] purposes = new PurposeEntry[max_id + 1];

        for (int j = 0; j < entries.size(); j++) {
            purposes[entries.get(j).id] = entries.get(j);
        }

        return purposes;
    }

    /**
     * Turns an object with numeric keys into id/value pairs, e.g. {"3": 30} becomes the pair (3,
     * 30). A key that is not a number throws NumberFormatException.
     */
    public static IntPair[] parseIntMap(
            final JSONObject json) throws JSONException {
        final int map_len = json.length();
        final IntPair[] map = new IntPair[map_len];

        int j = 0;
        final Iterator<String> keys = json.keys();

        while (keys.hasNext()) {
            final String key = keys.next();
            final int value = json.getInt(key);

            // Guards the write, so the array size taken from json.length() can never be exceeded.
            if (j < map_len) {
                final IntPair pair = new IntPair();
                pair.first = Integer.parseInt(key);
                pair.second = value;
                map[j++] = pair;
            }
        }

        return map;
    }

    /**
     * Each non-null entry becomes a type 2 header with one type 5 detail child. Unlike the main
     * purpose row, the detail has purposeId 0 and no purpose reference.
     */
    public final void addPurposeItems(final PurposeEntry[] purposes) {
        for (final PurposeEntry purpose : purposes) {
            if (purpose == null) {
                continue;
            }

            final String name = purpose.name;
            final ConsentListItem header = new ConsentListItem();
            header.type = 2;
            header.divider = true;
            header.title = name;

            final ConsentListItem details = new ConsentListItem();
            details.type = 5;
            details.divider = true;
            details.purposeId = 0;
            details.title = name;
            details.text = purpose.description;
            details.examples = purpose.examples;
            details.purpose = null;

            final ArrayList children = new ArrayList<>();
            children.add(details);
            VendorList.addEntry(
                    this.purposeItems, this.purposeChildren,
                    header, children);
        }
    }

    public final void parseVendorList(final Context context, final String json_str) throws JSONException {
        final JSONObject json = new JSONObject(json_str);

        this.version = json.getInt("version");

        this.purposes = VendorList.parsePurposes(json, "purposes", true);
        this.specialPurposes = VendorList.parsePurposes(json, "specialPurposes", false);
        this.features = VendorList.parsePurposes(json, "features", false);

        // Sized from maxDataCategories, so a category id above that value throws an index error.
        final VendorItem[] data_categories = new VendorItem[json.getInt("maxDataCategories") + 1];
        final JSONArray data_categories_json = json.getJSONArray("dataCategories");
        final int data_categories_length = data_categories_json.length();

        for (int i = 0; i < data_categories_length; i++) {
            final JSONObject item = data_categories_json.getJSONObject(i);
            final int id = item.getInt("id");

            data_categories[id] = new VendorItem(2);
            data_categories[id].name = item.getString("name");
            data_categories[id].value = item.getString("desc");
        }

        this.dataCategories = data_categories;

        final VendorItem stack = new VendorItem(3);
        final JSONObject stack42_json = json.getJSONObject("stack42");
        final int stack_purposes_mask = stack42_json.getInt("purp");

        stack.name = stack42_json.getString("name");
        // Bit i of the mask selects purposes[i]. Example: mask 22 (binary 10110) has 3 set bits
        // and picks purposes 1, 2 and 4 in that order. Bits at or beyond purposes.length are never
        // tested, so their slots stay null.
        stack.value = new PurposeEntry[Integer.bitCount(stack_purposes_mask)];

        for (int i = 0, j = 0; i < this.purposes.length; i++) {
            if ((stack_purposes_mask & (1 << i)) != 0) {
                ((PurposeEntry[]) stack.value)[j++] = this.purposes[i];
            }
        }

        this.stack = stack;

        final ArrayList google_vendors = new ArrayList();
        final JSONArray google_json = json.getJSONArray("google");
        final int google_length = google_json.length();
        VendorEntry entry;

        for (int i = 0; i < google_length; i++) {
            final JSONObject item = google_json.getJSONObject(i);

            entry = new VendorEntry();
            entry.id = item.getInt("id");
            entry.name = item.getString("name");
            entry.privacyUrl = item.getString("url");

            google_vendors.add(entry);
        }

        // Sorted before being stored. The partner list walks this order, and each row's key uses
        // its position in it.
        Collections.sort(google_vendors, new EntryComparator(2));
        this.googleVendors = google_vendors;

        final ArrayList vendors = new ArrayList();
        final JSONArray vendors_json = json.getJSONArray("vendors");
        final int vendors_length = vendors_json.length();

        for (int i = 0; i < vendors_length; i++) {
            final JSONObject item = vendors_json.getJSONObject(i);

            entry = new VendorEntry();
            entry.id = item.getInt("id");
            entry.name = item.getString("name");

            final JSONObject retentions_json = item.getJSONObject("ret");
            final RetentionConfig retentions = new RetentionConfig();
            retentions.stdRetention = retentions_json.optInt("stdR", -1);
            retentions.purposeRetention = VendorList.parseIntMap(
                    retentions_json.getJSONObject("purp"));
            retentions.specialRetention = VendorList.parseIntMap(
                    retentions_json.getJSONObject("spurp"));

            entry.retention = retentions;
            entry.purposeMask = item.getInt("purp");
            entry.specialMask = item.getInt("spec");
            entry.legIntMask = item.getInt("LI");
            entry.featureMask = item.getInt("feat");
            entry.dataMask = item.getInt("data");
            entry.privacyUrl = item.getString("pURL");
            entry.legIntUrl = item.getString("lURL");

            vendors.add(entry);
        }

        // Indices are assigned after the sort, so index equals the list position that the partner
        // rows use in makeKey(4, i) and makeKey(5, i).
        Collections.sort(vendors, new EntryComparator(1));

        for (int i = 0; i < vendors_length; i++) {
            ((VendorEntry) vendors.get(i)).index = i;
        }

        this.vendors = vendors;

        // The first 12 preferred vendor ids come first, in that order, then all other vendors
        final TreeMap<Integer, VendorEntry> ordered_vendors = new TreeMap<>();

        for (int i = 0; i < 12; i++) {
            ordered_vendors.put(ConsentTextUtils.topVendorIds[i], null);
        }

        for (final Object vendor : this.vendors) {
            final VendorEntry item = (VendorEntry) vendor;

            if (ordered_vendors.containsKey(item.id)) {
                ordered_vendors.put(item.id, item);
            }
        }

        final ArrayList sorted_vendors = new ArrayList(this.vendors.size());

        // Top ids that match no vendor stay null and are skipped. The tail keeps the sorted order
        // of vendors.
        for (int i = 0; i < 12; i++) {
            VendorEntry item = ordered_vendors.get(ConsentTextUtils.topVendorIds[i]);

            if (item != null) {
                sorted_vendors.add(item);
            }
        }

        for (final Object vendor : this.vendors) {
            final VendorEntry item = (VendorEntry) vendor;

            if (!ordered_vendors.containsKey(item.id)) {
                sorted_vendors.add(item);
            }
        }

        this.sortedVendors = sorted_vendors;

        final Resources res = context.getResources();
        ConsentSettings.getInstance();

        // The purpose list opens with a type 10 row keyed 16, then intro text, an enable-all
        // switch and the purposes header, none of them with children.
        ConsentListItem item = new ConsentListItem();
        item.type = 10;
        item.key = 16;
        VendorList.addEntry(this.purposeItems, this.purposeChildren,
                item, null);

        String format_1, format_2;

        format_1 = res.getString(R.string.mcp_purposes_text_1);
        item = new ConsentListItem();
        item.type = 1;
        item.text = format_1;
        this.purposeItems.add(item);
        this.purposeChildren.add(null);

        format_2 = res.getString(R.string.mcp_enable_all);
        // makeKey(3, 2) is the enable-all key here. The stack group uses makeKey(3, 1) and the
        // partner enable-all uses makeKey(3, 3).
        final long enable_all_key = ConsentRules.makeKey(3, 2);
        item = new ConsentListItem();
        item.type = 7;
        item.title = format_2;
        item.key = enable_all_key;
        item.text = "ONLY";
        this.purposeItems.add(item);
        this.purposeChildren.add(null);

        format_1 = res.getString(R.string.mcp_purposes_purp_header);
        this.purposeItems.add(ConsentListItem.header(format_1));
        this.purposeChildren.add(null);

        // Purposes
        PurposeEntry purp = this.purposes[1];
        format_1 = purp.name;
        final ConsentListItem purp_header = ConsentListItem.group(ConsentRules.makeKey(1, 1L), format_1);

        item = new ConsentListItem();
        item.type = 5;
        item.divider = true;
        item.purposeId = purp.id;
        item.title = purp.name;
        item.text = purp.description;
        item.examples = purp.examples;
        item.purpose = purp;
        final ArrayList purp_children = new ArrayList<>();
        purp_children.add(item);
        VendorList.addEntry(this.purposeItems, this.purposeChildren,
                purp_header, purp_children);

        final ArrayList<ConsentListItem> stack_entries = new ArrayList<>();
        final int stack_length = ((PurposeEntry[]) this.stack.value).length;

        for (int i = 0; i < stack_length; i++) {
            purp = ((PurposeEntry[]) this.stack.value)[i];
            final long c_enabler = this.rules.purposeKey(purp.id);
            final int id = purp.id;
            // Purposes 1, 3, 4, 5 and 6 get no secondary key (0L), and any other id gets
            // makeKey(2, id). Example: purpose 2 gets makeKey(2, 2), while purpose 4 gets 0.
            final boolean has_li = (id != 1 && id != 3 && id != 4 &&
                    id != 5 && id != 6);
            final long li_enabler = has_li ? ConsentRules.makeKey(2, id) : 0L;

            item = new ConsentListItem();
            item.type = 6;
            item.purposeId = purp.id;
            item.title = purp.name;
            item.text = purp.description;
            item.examples = purp.examples;
            item.key = c_enabler;
            item.secondaryKey = li_enabler;
            item.purpose = purp;
            stack_entries.add(item);
        }

        final String stack_name = (String) this.stack.name;
        VendorList.addEntry(this.purposeItems, this.purposeChildren,
                ConsentListItem.group(ConsentRules.makeKey(3, 1), stack_name),
                stack_entries);

        this.addPurposeItems(this.specialPurposes);
        ((ConsentListItem) this.purposeItems.get(this.purposeItems.size() - 1)).divider = false;

        format_1 = res.getString(R.string.mcp_purposes_feat_header);
        this.purposeItems.add(ConsentListItem.header(format_1));
        this.purposeChildren.add(null);

        this.addPurposeItems(this.features);
        ((ConsentListItem) this.purposeItems.get(this.purposeItems.size() - 1)).divider = false;

        format_1 = res.getString(R.string.mcp_purposes_part_header);
        this.purposeItems.add(ConsentListItem.header(format_1));
        this.purposeChildren.add(null);

        format_2 = res.getString(R.string.mcp_purposes_view_partners);
        item = new ConsentListItem();
        item.type = 8;
        item.title = format_2;
        this.purposeItems.add(item);
        this.purposeChildren.add(null);

        // An empty header closes the purpose list.
        this.purposeItems.add(ConsentListItem.header(""));
        this.purposeChildren.add(null);

        final Resources partner_res = context.getResources();
        ConsentSettings.getInstance();

        // The partner list opens with a type 10 row keyed 22, an enable-all switch, the IAB header
        // and intro text.
        item = new ConsentListItem();
        item.type = 10;
        item.key = 22;
        VendorList.addEntry(this.partnerItems, this.partnerChildren,
                item, null);

        format_1 = partner_res.getString(R.string.mcp_partner_enable_all);
        final long partner_enable_key = ConsentRules.makeKey(3, 3);
        item = new ConsentListItem();
        item.type = 7;
        item.title = format_1;
        item.key = partner_enable_key;
        item.text = "";
        this.partnerItems.add(item);
        this.partnerChildren.add(null);

        format_1 = partner_res.getString(R.string.mcp_partner_iab_tcf_header);
        this.partnerItems.add(ConsentListItem.header(format_1));
        this.partnerChildren.add(null);

        format_1 = partner_res.getString(R.string.mcp_partner_top_text);
        item = new ConsentListItem();
        item.type = 1;
        item.text = format_1;
        this.partnerItems.add(item);
        this.partnerChildren.add(null);

        final int vl_sz = this.vendors.size();

        // i is the sorted position, which equals vendor.index. A vendor with no purposes gets
        // group key 0 instead of makeKey(4, i).
        for (int i = 0; i < vl_sz; i++) {
            final VendorEntry vendor = (VendorEntry) this.vendors.get(i);
            final ConsentListItem vendor_header = ConsentListItem.group(
                    vendor.purposeMask != 0 ?
                            ConsentRules.makeKey(4, i) : 0L,
                    vendor.name);
            final long vendor_key = ConsentRules.makeKey(5, i);

            item = new ConsentListItem();
            item.type = 9;
            item.divider = true;
            item.vendor = vendor;
            item.key = vendor_key;
            final ArrayList vendor_children = new ArrayList<>();
            vendor_children.add(item);
            VendorList.addEntry(this.partnerItems, this.partnerChildren,
                    vendor_header, vendor_children);
        }

        format_1 = partner_res.getString(R.string.mcp_partner_other_header);
        this.partnerItems.add(ConsentListItem.header(format_1));
        this.partnerChildren.add(null);

        format_1 = partner_res.getString(R.string.mcp_partner_second_text);
        item = new ConsentListItem();
        item.type = 1;
        item.text = format_1;
        this.partnerItems.add(item);
        this.partnerChildren.add(null);

        final int gvl_sz = this.googleVendors.size();

        for (int i = 0; i < gvl_sz; i++) {
            final VendorEntry g_vend = (VendorEntry) this.googleVendors.get(i);
            // Google vendors share key space 4 but are offset by 10000, which keeps their keys
            // apart from the vendor groups above while there are fewer than 10000 vendors.
            final ConsentListItem g_header = ConsentListItem.group(
                    ConsentRules.makeKey(4, i + 10000),
                    g_vend.name);

            item = new ConsentListItem();
            item.type = 11;
            item.divider = true;
            item.url = g_vend.privacyUrl;
            final ArrayList g_children = new ArrayList<>();
            g_children.add(item);
            VendorList.addEntry(this.partnerItems, this.partnerChildren,
                    g_header, g_children);
        }

        // An empty header closes the partner list.
        this.partnerItems.add(ConsentListItem.header(""));
        this.partnerChildren.add(null);

        // Runs only after both lists and all tables are built, since the rules were created with
        // this still-empty instance.
        this.rules.update();
    }
}
