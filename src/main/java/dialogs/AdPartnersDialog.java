/*
 * Shows a closable, cancelable list of ad partners from a VendorList, narrowed to one category,
 * with optional buttons that switch between consent and legitimate-interest entries. The opener
 * has to set data, category and mode before the dialog is created; without data it closes at once.
 * onCreateDialog finds the views, builds a PartnerAdapter over data and category, and wires
 * AdPartnersClickListener objects of kinds 0, 1 and 2 to the close, consent and legitimate
 * buttons. selectFilter then moves the underline between the two buttons, asks the adapter to
 * rebuild, and writes the item count into the title.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_it.R;


import mcp.consent.ui.ConsentSettings;

import fonts.ConsentFonts;


import theme.ThemeUtils;

import app.consent.VendorList;

import java.util.Locale;

public class AdPartnersDialog extends DialogFragment {


    //--------------------------------------------------------------


    public VendorList data = null;
    /**
     * Built once per onCreateDialog; selectFilter reads its items list to get the count for the
     * title.
     */
    public PartnerAdapter adapter = null;
    /**
     * Passed to PartnerAdapter, which uses it as a bit index: category 0 gives mask 1, which lists
     * every vendor regardless of filter.
     */
    public int category;
    /**
     * Mode 3 attaches and shows the two filter buttons; mode 1 skips the initial selectFilter, so
     * the title keeps its plain text without a count.
     */
    public int mode;
    public TextView titleView = null;
    public AppCompatButton consentButton = null;
    public AppCompatButton legitimateButton = null;

    /**
     * Stays empty until onCreateDialog reads it from resources; it is the prefix of the title that
     * selectFilter writes.
     */
    public String vendorsLabel = "";


    //--------------------------------------------------------------


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Activity activity = requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Restored after the activity was recreated: the list is gone, so the dialog closes.
        if (data == null) {
            dismissAllowingStateLoss();
            // An empty dialog is still returned because onCreateDialog must return one while the
            // dismissal is pending.
            return builder.create();
        }
        View dialogView = activity.getLayoutInflater().inflate(R.layout.mcp_ad_partners_dialog,
                null);

        if (dialogView != null) {

            ConsentSettings.getInstance();

            titleView = dialogView.findViewById(R.id.mcp_part_dialog_title);
            consentButton = dialogView.findViewById(R.id.mcp_part_dialog_cons);
            legitimateButton = dialogView.findViewById(R.id.mcp_part_dialog_leg);

            vendorsLabel = dialogView.getResources()
                    .getString(R.string.mcp_partners_dialog_vendors);

            int backgroundColor = ThemeUtils.resolveColor(dialogView.getContext().getTheme(),
                    R.attr.mcpDialogBackground);

            dialogView.setBackgroundColor(backgroundColor);

            Typeface titleTypeface = ConsentFonts.titleTypeface;
            if (titleView != null) {
                titleView.setText(R.string.mcp_ads_page_partners);
                if (titleTypeface != null) titleView.setTypeface(titleTypeface);
            }

            AppCompatButton closeButton = dialogView.findViewById(R.id.mcp_part_dialog_close);
            AdPartnersClickListener closeListener = new AdPartnersClickListener(this, 0);

            if (closeButton != null) {
                closeButton.setOnClickListener(closeListener);
                closeButton.setText(R.string.mcp_partners_dialog_close);
                Typeface typeface = ConsentFonts.titleTypeface;
                if (typeface != null) closeButton.setTypeface(typeface);
            }

            Context context = getContext();
            // The adapter's constructor already builds the consent list, with
            // showLegitimateInterest false, before any filter is selected.
            adapter = new PartnerAdapter(context, this.category, this.data);

            RecyclerView recView = dialogView.findViewById(R.id.mcp_part_dialog_list);
            recView.setLayoutManager(new LinearLayoutManager(recView.getContext()));
            recView.setAdapter(adapter);

            // Only in mode 3 do the filter buttons get listeners, text and visibility; in other
            // modes they keep whatever the layout gives them.
            if (mode == 3) {
                AdPartnersClickListener consentListener = new AdPartnersClickListener(this, 1);
                if (consentButton != null) {
                    consentButton.setOnClickListener(consentListener);
                    consentButton.setText(R.string.mcp_partners_dialog_cons);
                    Typeface typeface = ConsentFonts.titleTypeface;
                    if (typeface != null) consentButton.setTypeface(typeface);
                }

                AdPartnersClickListener legitimateListener = new AdPartnersClickListener(this, 2);
                if (legitimateButton != null) {
                    legitimateButton.setOnClickListener(legitimateListener);
                    legitimateButton.setText(R.string.mcp_partners_dialog_leg);
                    Typeface typeface = ConsentFonts.titleTypeface;
                    if (typeface != null) legitimateButton.setTypeface(typeface);
                }

                // Show the filter buttons
                consentButton.setVisibility(View.VISIBLE);
                legitimateButton.setVisibility(View.VISIBLE);
            }
        }

        builder.setView(dialogView);

        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        setCancelable(true);

        // On a fresh adapter selectFilter(1) does not rebuild, because the flag is already false,
        // but it still underlines the consent button and writes the count into the title; it
        // dereferences both buttons, the title and the adapter.
        if (mode != 1) selectFilter(1);

        return dialog;
    }


    //--------------------------------------------------------------


    @Override
    public final void show(FragmentManager fragmentManager, String dummy) {

        // Nothing is shown when the fragment manager has saved its state. The tag argument is ignored and
        // "AdPartnersDialog" is always used.
        if (fragmentManager.isStateSaved()) return;
        super.show(fragmentManager, "AdPartnersDialog");
    }


    //------------- Internal interface -----------------------------


    public final void selectFilter(int filter) {

        // Filter 1 means consent, where the adapter matches purposeMask bits; any other value
        // means legitimate interest, matching legIntMask. The list is rebuilt only when the filter
        // changes, but the title is rewritten every time: with vendorsLabel "Vendors" and 12 items
        // it reads "Vendors (12)". Locale.ENGLISH keeps the number in ASCII digits whatever the
        // device locale.
        if (filter == 1) {
            consentButton.setBackgroundResource(R.drawable.mcp_partners_dialog_underline_night);
            legitimateButton.setBackground(null);
            adapter.refresh(false, true);
            titleView.setText(String.format(Locale.ENGLISH, "%s (%d)",
                    vendorsLabel, adapter.items.size()));
        }
        else {
            legitimateButton.setBackgroundResource(R.drawable.mcp_partners_dialog_underline_night);
            consentButton.setBackground(null);
            adapter.refresh(true, true);
            titleView.setText(String.format(Locale.ENGLISH, "%s (%d)",
                    vendorsLabel, adapter.items.size()));
        }
    }
}
