/*
 * Flattens consent items and their children into RecyclerView rows, rebuilding the flat rows list
 * whenever an item is opened or closed, and binds each row through the layout its item type maps
 * to. The constructor takes items and children as parallel lists and sizes the open flags to items
 * once, so both lists must keep that length for the adapter's life. Binding reads switch states
 * from the vendor list's ConsentRules and only reports user changes through the listeners, never
 * writing rules itself. Link text is built with ConsentTextUtils and becomes tappable only once
 * linkHandler is set.
 */
package adapters;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_it.R;

import java.util.ArrayList;

import app.consent.ConsentTextUtils;
import app.consent.PurposeEntry;
import app.consent.VendorEntry;
import app.consent.VendorList;

import fonts.ConsentFonts;

import items.ConsentListItem;

import links.LinkMovementHandler;

import rules.ConsentRules;

/**
 * The rows of a consent list (purposes or partners): items, each followed by its children while
 * it is expanded (children.get(i) belongs to items.get(i)). Switches show and change the
 * ConsentRules of the vendor list through the switch listener; a tap on an expandable row opens or
 * closes it; "view partners" and a purpose's partner link go to the partners listener.
 */
public final class ConsentAdapter extends RecyclerView.Adapter<ConsentAdapter.RowHolder> {

    /** A switch was turned by the user. */
    public interface SwitchListener {
        /**
         * key is the ConsentRules key the switch was bound to in bindSwitch; it is never 0,
         * because a 0 key hides the switch instead.
         */
        void onSwitchChanged(long key, boolean checked);
    }

    /** A row was opened or closed; position is its adapter position. */
    public interface ExpandListener {
        /**
         * position is looked up after the rows are rebuilt, so when expanded is true the children
         * sit at position+1 through position+childCount.
         */
        void onExpandChanged(int position, boolean expanded, int childCount);
    }

    /** The partners of a purpose (purposeId), or the partners page (0). */
    public interface PartnersListener {
        /**
         * Called with 0 from the button row and with a purpose's nonzero purposeId from its
         * partner link.
         */
        void onShowPartners(int purposeId);
    }

    /**
     * View types returned by getItemViewType; each picks a layout in onCreateViewHolder, except
     * ROW_SPACE, which is a blank View built in code.
     */
    private static final int ROW_TEXT = 1;
    private static final int ROW_HEADER = 2;
    private static final int ROW_GROUP = 3;
    private static final int ROW_DETAIL = 4;
    private static final int ROW_BUTTON = 5;
    private static final int ROW_SPACE = 6;

    public final Context context;
    public final LayoutInflater inflater;
    public final SwitchListener switchListener;
    public final ExpandListener expandListener;
    public final PartnersListener partnersListener;
    /**
     * Supplies the ConsentRules read by every switch and the purpose, special purpose and feature
     * tables whose names appear in vendor text.
     */
    public final VendorList data;
    /**
     * Raw list of ConsentListItem; its size fixes the length of expanded, so items must not be
     * added or removed after construction.
     */
    public final ArrayList items;
    /**
     * Parallel to items: entry i is null or a raw list of ConsentListItem shown under item i while
     * expanded[i] is true.
     */
    public final ArrayList children;
    /**
     * One open flag per item, all false at first and flipped only by toggle.
     */
    public final boolean[] expanded;

    /** The rows shown: the items and the children of the expanded ones. */
    public final ArrayList<ConsentListItem> rows = new ArrayList<>();
    /** For each row, the index of its item, or -1 for a child. */
    public final ArrayList<Integer> rowItems = new ArrayList<>();

    /**
     * Assigned from outside; while it is null, setText gives text no movement method, so links in
     * it do not respond to taps until the rows are bound again.
     */
    public LinkMovementHandler linkHandler = null;

    public ConsentAdapter(Context context, SwitchListener switchListener,
                          ExpandListener expandListener, PartnersListener partnersListener,
                          VendorList data, ArrayList items, ArrayList children) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.switchListener = switchListener;
        this.expandListener = expandListener;
        this.partnersListener = partnersListener;
        this.data = data;
        this.items = items;
        this.children = children;
        // Every item starts closed, so the first rebuild shows only the items themselves.
        this.expanded = new boolean[items.size()];
        // Fills rows here so getItemCount is correct before the RecyclerView first asks for it.
        rebuild();
    }

    /**
     * Rebuilds the flat rows in item order: each item, then its children if it is open. Example:
     * items A and B with B open and two children give rows A, B, b1, b2 and rowItems 0, 1, -1, -1.
     */
    private void rebuild() {
        this.rows.clear();
        this.rowItems.clear();
        for (int i = 0; i < this.items.size(); i++) {
            this.rows.add((ConsentListItem) this.items.get(i));
            this.rowItems.add(i);
            // children.get(i) is read for every item, so children needs at least as many entries
            // as items.
            final ArrayList kids = (ArrayList) this.children.get(i);
            if (this.expanded[i] && kids != null) {
                for (Object child : kids) {
                    this.rows.add((ConsentListItem) child);
                    this.rowItems.add(-1);
                }
            }
        }
    }

    /** Opens or closes item index (a no-op for an item with no children). */
    public final void toggle(int index) {
        // A null or empty child list changes nothing and fires no listener, so such an item can
        // never be marked open.
        final ArrayList kids = (ArrayList) this.children.get(index);
        if (kids == null || kids.isEmpty()) {
            return;
        }
        this.expanded[index] = !this.expanded[index];
        // The whole list is redrawn because every row after the toggled item shifts by the child
        // count.
        rebuild();
        notifyDataSetChanged();
        if (this.expandListener != null) {
            // indexOf finds the item's row in the rebuilt list; child rows hold -1, so they can
            // never match a real item index.
            this.expandListener.onExpandChanged(this.rowItems.indexOf(index), this.expanded[index],
                    kids.size());
        }
    }

    @Override
    public final int getItemCount() {
        return this.rows.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Item types 2, 4 and 7 share the group layout; every other type, including 5, 6, 9 and
        // 11, which bindDetail handles, uses the detail layout.
        switch (this.rows.get(position).type) {
            case 1:
                return ROW_TEXT;
            case 3:
                return ROW_HEADER;
            case 2:
            case 4:
            case 7:
                return ROW_GROUP;
            case 8:
                return ROW_BUTTON;
            case 10:
                return ROW_SPACE;
            default:
                return ROW_DETAIL;
        }
    }

    @Override
    public final RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        switch (viewType) {
            case ROW_TEXT:
                view = this.inflater.inflate(R.layout.mcp_item_text, parent, false);
                break;
            case ROW_HEADER:
                view = this.inflater.inflate(R.layout.mcp_item_header, parent, false);
                break;
            case ROW_GROUP:
                view = this.inflater.inflate(R.layout.mcp_item_group, parent, false);
                break;
            case ROW_BUTTON:
                view = this.inflater.inflate(R.layout.mcp_item_button, parent, false);
                break;
            case ROW_SPACE:
                // A blank view whose height starts at 0 and is set on bind from the item's key.
                view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0));
                break;
            default:
                view = this.inflater.inflate(R.layout.mcp_item_detail, parent, false);
                break;
        }
        return new RowHolder(view);
    }

    @Override
    public final void onBindViewHolder(RowHolder holder, int position) {
        final ConsentListItem item = this.rows.get(position);
        final int index = this.rowItems.get(position);
        final ConsentRules rules = this.data.rules;

        switch (getItemViewType(position)) {
            case ROW_SPACE: {
                final float density = this.context.getResources().getDisplayMetrics().density;
                // item.key is taken as a height in dp. Example: key 16 at density 2.0 gives 32
                // pixels.
                holder.itemView.getLayoutParams().height = (int) (item.key * density);
                break;
            }
            case ROW_TEXT:
                // Null text becomes an empty string before HTML parsing. Legacy mode turns the
                // markup into spans, so links in it work once linkHandler is set.
                setText(holder.text, Html.fromHtml(item.text == null ? "" : item.text,
                        Html.FROM_HTML_MODE_LEGACY), true);
                break;
            case ROW_HEADER:
                holder.title.setText(item.title);
                // A null or empty title hides the header view rather than leaving a blank line.
                holder.title.setVisibility(item.title == null || item.title.isEmpty()
                        ? View.GONE : View.VISIBLE);
                break;
            case ROW_BUTTON:
                holder.button.setText(item.title);
                // The button row always asks for the partners page (0). The click does nothing
                // when no partners listener was given.
                holder.button.setOnClickListener(view -> {
                    if (this.partnersListener != null) {
                        this.partnersListener.onShowPartners(0);
                    }
                });
                break;
            case ROW_GROUP: {
                holder.title.setText(item.title);
                // The body typeface is applied only when ConsentFonts holds one; otherwise the
                // layout's font stays.
                if (ConsentFonts.bodyTypeface != null) {
                    holder.title.setTypeface(ConsentFonts.bodyTypeface);
                }
                // Child rows carry index -1, so they never count as expandable, and expanded is
                // not read for them.
                final ArrayList kids = index >= 0 ? (ArrayList) this.children.get(index) : null;
                final boolean expandable = kids != null && !kids.isEmpty();
                holder.arrow.setText(expandable ? (this.expanded[index] ? "\u25BE" : "\u25B8") : "");
                // The listener is cleared on rows that cannot expand, because a reused holder may
                // still carry another row's toggle.
                holder.itemView.setOnClickListener(expandable ? view -> toggle(index) : null);
                // Type 7 always has a switch and type 4 only when its key is nonzero. Other group
                // rows pass key 0, which hides switch0.
                final boolean hasSwitch = item.type == 7 || (item.type == 4 && item.key != 0);
                bindSwitch(holder.switch0, hasSwitch ? item.key : 0, rules);
                holder.divider.setVisibility(item.divider ? View.VISIBLE : View.GONE);
                break;
            }
            default:
                bindDetail(holder, item, rules);
                break;
        }
    }

    /**
     * Hides every optional part first, because a recycled holder may still show parts from another
     * item. Each type then shows only what it needs, and the text gathered in the builder is set
     * once at the end.
     */
    private void bindDetail(RowHolder holder, ConsentListItem item, ConsentRules rules) {
        final SpannableStringBuilder text = new SpannableStringBuilder();
        holder.title.setVisibility(View.GONE);
        holder.row1.setVisibility(View.GONE);
        holder.row2.setVisibility(View.GONE);
        holder.partners.setVisibility(View.GONE);
        holder.divider.setVisibility(item.divider ? View.VISIBLE : View.GONE);

        switch (item.type) {
            // Type 6 adds a consent switch from key and, when secondaryKey is nonzero, a
            // legitimate-interest switch, then runs on into case 5.
            case 6:
                holder.title.setText(item.title);
                holder.title.setVisibility(View.VISIBLE);
                holder.row1.setVisibility(View.VISIBLE);
                holder.label1.setText(R.string.mcp_purposes_consent);
                bindSwitch(holder.switch1, item.key, rules);
                if (item.secondaryKey != 0) {
                    holder.row2.setVisibility(View.VISIBLE);
                    holder.label2.setText(R.string.mcp_purposes_legitimate);
                    bindSwitch(holder.switch2, item.secondaryKey, rules);
                }
                // fall through: the text and partner link of a purpose
            case 5:
                appendPurpose(text, item);
                // The link is shown only for a nonzero purposeId and when there is a listener to
                // receive the click.
                if (item.purposeId != 0 && this.partnersListener != null) {
                    final int purposeId = item.purposeId;
                    final PurposeEntry purpose = item.purpose;
                    holder.partners.setVisibility(View.VISIBLE);
                    // The bracketed count is the purpose's consentPurposes plus legIntPurposes;
                    // for example, 40 and 12 show as (52). With no purpose entry the brackets are
                    // left out.
                    holder.partners.setText(this.context.getString(R.string.mcp_purposes_partners_of)
                            + (purpose != null ? " (" + (purpose.consentPurposes
                            + purpose.legIntPurposes) + ")" : "") + " \u203A");
                    holder.partners.setOnClickListener(
                            view -> this.partnersListener.onShowPartners(purposeId));
                }
                break;
            case 9: {
                // vendor is used without a null check, so type 9 items must carry one.
                final VendorEntry vendor = item.vendor;
                appendVendor(text, vendor);
                // Only a vendor with a nonzero legIntMask gets a legitimate-interest switch, bound
                // to the item's key.
                if (vendor.legIntMask != 0) {
                    holder.row1.setVisibility(View.VISIBLE);
                    holder.label1.setText(R.string.mcp_purposes_legitimate);
                    bindSwitch(holder.switch1, item.key, rules);
                }
                break;
            }
            case 11:
                // Type 11 is a single privacy link whose target is item.url.
                ConsentTextUtils.appendLink(text, this.context.getString(R.string.mcp_partner_privacy),
                        item.url, this.context, false);
                break;
            default:
                if (item.text != null) {
                    text.append(item.text);
                }
                break;
        }
        // Every detail text goes through link handling, even when it holds no links.
        setText(holder.text, text, true);
    }

    /**
     * Builds a purpose's body: its text and then, if there are examples, a blank line, the
     * examples heading and one bullet line per example.
     */
    private void appendPurpose(SpannableStringBuilder text, ConsentListItem item) {
        if (item.text != null) {
            text.append(item.text);
        }
        if (item.examples != null && item.examples.length > 0) {
            text.append("\n\n").append(this.context.getString(R.string.mcp_purposes_examples));
            for (String example : item.examples) {
                text.append("\n\u2022 ").append(example);
            }
        }
    }

    /**
     * Builds a vendor's body in a fixed order: privacy link, legitimate-interest link (only with a
     * nonzero mask and a nonempty URL), purposes, special purposes, features, retention, and a
     * data link when dataMask is nonzero.
     */
    private void appendVendor(SpannableStringBuilder text, VendorEntry vendor) {
        ConsentTextUtils.appendLink(text, this.context.getString(R.string.mcp_partner_privacy),
                vendor.privacyUrl, this.context, false);
        if (vendor.legIntMask != 0 && vendor.legIntUrl != null && !vendor.legIntUrl.isEmpty()) {
            text.append("\n");
            ConsentTextUtils.appendLink(text, this.context.getString(R.string.mcp_partner_legitimate),
                    vendor.legIntUrl, this.context, false);
        }
        // Consent and legitimate-interest purposes are merged into one mask, so a purpose held
        // both ways is listed once.
        appendNames(text, R.string.mcp_partner_purposes, this.data.purposes,
                vendor.purposeMask | vendor.legIntMask);
        appendNames(text, R.string.mcp_partner_special, this.data.specialPurposes, vendor.specialMask);
        appendNames(text, R.string.mcp_partner_features, this.data.features, vendor.featureMask);
        // A negative stdRetention is skipped; otherwise the value follows the label as a bare
        // number.
        if (vendor.retention != null && vendor.retention.stdRetention >= 0) {
            text.append("\n\n").append(this.context.getString(R.string.mcp_partner_retention))
                    .append(" ").append(String.valueOf(vendor.retention.stdRetention));
        }
        if (vendor.dataMask != 0) {
            text.append("\n\n");
            ConsentTextUtils.appendLink(text, this.context.getString(R.string.mcp_partner_data),
                    "https://solmevel.com/mcp/" + vendor.index, this.context, false);
        }
    }

    /**
     * Lists entries[id].name as a bullet under the label for each bit id set in mask, mapping bit
     * id to array index id. Only the first 32 entries can be named because mask is an int.
     * Example: mask 0b101 with three entries lists entries 0 and 2.
     */
    private void appendNames(SpannableStringBuilder text, int label, PurposeEntry[] entries,
                             int mask) {
        // No heading is written for an empty mask or a missing table.
        if (mask == 0 || entries == null) {
            return;
        }
        text.append("\n\n").append(this.context.getString(label));
        for (int id = 0; id < entries.length && id < 32; id++) {
            // A null slot is skipped even when its bit is set, so the heading can end up with
            // fewer bullets than bits.
            if ((mask & (1 << id)) != 0 && entries[id] != null) {
                text.append("\n\u2022 ").append(entries[id].name);
            }
        }
    }

    /**
     * Sets the text and the body typeface. The links flag adds the movement handler and the link
     * colour, but only while linkHandler exists.
     */
    private void setText(TextView view, CharSequence text, boolean links) {
        view.setText(text);
        if (ConsentFonts.bodyTypeface != null) {
            view.setTypeface(ConsentFonts.bodyTypeface);
        }
        if (links && this.linkHandler != null) {
            view.setLinksClickable(true);
            view.setMovementMethod(this.linkHandler);
            ConsentTextUtils.applyLinkStyle(view);
        }
    }

    /**
     * The old listener is removed before setChecked, so restoring a recycled switch's state from
     * rules does not report a change for a key the row no longer has.
     */
    private void bindSwitch(SwitchCompat view, long key, ConsentRules rules) {
        view.setOnCheckedChangeListener(null);
        // Key 0 means no switch: it is hidden and left without a listener.
        if (key == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setChecked(rules.isSet(key));
        // The listener captures this key, and the next bind replaces it, so each switch reports
        // only for the row it currently shows.
        view.setOnCheckedChangeListener((button, checked) -> {
            if (this.switchListener != null) {
                this.switchListener.onSwitchChanged(key, checked);
            }
        });
    }

    /** The views of a row; those its layout lacks are null. */
    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView text;
        public final TextView arrow;
        public final TextView partners;
        public final TextView label1;
        public final TextView label2;
        public final SwitchCompat switch0;
        public final SwitchCompat switch1;
        public final SwitchCompat switch2;
        public final View row1;
        public final View row2;
        public final View divider;
        public final AppCompatButton button;

        /**
         * Every id is looked up whatever the view type, so one holder class serves all six row
         * kinds; for the space row's bare View every field is null.
         */
        public RowHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.mcp_item_title);
            this.text = view.findViewById(R.id.mcp_item_text);
            this.arrow = view.findViewById(R.id.mcp_item_arrow);
            this.partners = view.findViewById(R.id.mcp_item_partners);
            this.label1 = view.findViewById(R.id.mcp_item_label1);
            this.label2 = view.findViewById(R.id.mcp_item_label2);
            this.switch0 = view.findViewById(R.id.mcp_item_switch);
            this.switch1 = view.findViewById(R.id.mcp_item_switch1);
            this.switch2 = view.findViewById(R.id.mcp_item_switch2);
            this.row1 = view.findViewById(R.id.mcp_item_row1);
            this.row2 = view.findViewById(R.id.mcp_item_row2);
            this.divider = view.findViewById(R.id.mcp_item_divider);
            this.button = view.findViewById(R.id.mcp_item_button);
        }
    }
}
