/*
 * Supplies the partner names of one category to a RecyclerView, each shown as a bullet followed by
 * the vendor name. The constructor turns the category into a single-bit mask and builds the list
 * once; refresh later rebuilds the same items list in place from the VendorList, and getItemCount
 * and onBindViewHolder read that list.
 */
package dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmevel.crossword_it.R;

import fonts.ConsentFonts;

import androidx.recyclerview.widget.RecyclerView;

import app.consent.VendorEntry;
import app.consent.VendorList;

import java.util.ArrayList;

public final class PartnerAdapter extends RecyclerView.Adapter<PartnerViewHolder> {

    public final LayoutInflater inflater;
    public final VendorList data;

    /**
     * Always the same instance: refresh clears and refills it, so the dialog can read its size
     * right after each refresh.
     */
    public final ArrayList items;
    public final int filterMask;

    public boolean showLegitimateInterest = false;


    //--------------------------------------------------------------


    public PartnerAdapter(Context context, int category, VendorList vendorList) {

        inflater = LayoutInflater.from(context);
        data = vendorList;

        ArrayList<VendorEntry> list = data.sortedVendors;
        items = new ArrayList<VendorEntry>(list.size());

        // For example category 3 gives mask 8, which keeps vendors whose purpose or
        // legitimate-interest bit 3 is set.
        filterMask = 1 << category;

        refresh(false,false);
    }


    //--------------------------------------------------------------


    @Override
    public final int getItemCount() {

        return items.size();
    }

    @Override
    public final void onBindViewHolder(PartnerViewHolder holder, int listposn) {

        // The list is raw, so each entry is cast back to VendorEntry.
        String name = ((VendorEntry)items.get(listposn)).name;
        holder.nameView.setText("\u2022   " + name);
    }


    @Override
    public final PartnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.mcp_ad_partners_item, parent, false);

        TextView textView = view.findViewById(R.id.mcp_ad_list_name);
        Typeface typeface = ConsentFonts.textTypeface;

        if (typeface != null) textView.setTypeface(typeface);

        return new PartnerViewHolder(view, textView);
    }


    //----------- Local method --------------


    public final void refresh(boolean showLegitimateInterest, boolean onlyIfChanged) {

        // onlyIfChanged=true skips the rebuild when the flag is unchanged. The constructor passes
        // false so that the first build always runs.
        if (onlyIfChanged && this.showLegitimateInterest == showLegitimateInterest) return;
        this.showLegitimateInterest = showLegitimateInterest;

        ArrayList<VendorEntry> collectionList = items;
        collectionList.clear();

        int mask = filterMask;
        VendorList vendorList = data;

        // Mask 1 ignores the legitimate-interest flag and lists every sorted vendor followed by
        // the googleVendors entries, so the list can grow past the capacity reserved in the
        // constructor.
        if (mask == 1) {

            collectionList.addAll(vendorList.sortedVendors);
            collectionList.addAll(vendorList.googleVendors);

        } else if (showLegitimateInterest) {

            ArrayList<VendorEntry> vendorEntries = vendorList.sortedVendors;

            for (VendorEntry entry : vendorEntries) {
                if ((entry.legIntMask & mask) != 0) collectionList.add(entry);
            }
        } else {
            ArrayList<VendorEntry> vendorEntries = vendorList.sortedVendors;

            for (VendorEntry entry : vendorEntries) {
                if ((entry.purposeMask & mask) != 0) collectionList.add(entry);
            }
        }

        // Notifies observers after every rebuild so the list view rereads getItemCount.
        notifyDataSetChanged();
    }
}
