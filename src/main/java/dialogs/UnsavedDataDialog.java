/*
 * Builds a cancelable dialog with a title, a message and save and discard buttons, each styled
 * with the consent fonts when those are non-null. Each button gets its own UnsavedClickListener
 * bound to this dialog, and those listeners act on flowView: save dismisses the flow, stores its
 * consentData and closes, while discard calls goBack(true) on the flow and closes. The opener must
 * therefore set flowView before the dialog is created; if it is missing, the dialog closes
 * straight away.
 */
package dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solmevel.crossword_it.R;


import mcp.consent.ui.ConsentFlowView;
import mcp.consent.ui.ConsentSettings;

import fonts.ConsentFonts;


import theme.ThemeUtils;

/*
 * A simple dialog offering to save or discard unsaved changes.
 */
public class UnsavedDataDialog extends DialogFragment {

    /**
     * Set by the opener; both button listeners dereference it when clicked.
     */
    public ConsentFlowView flowView = null;

    /**
     * Kind 0: the save path, which stores the flow's consentData through ConsentStorage with
     * arguments 2 and false before closing.
     */
    public final UnsavedClickListener saveListener =
            new UnsavedClickListener(this, 0);

    /**
     * Kind 1: any kind other than 0 takes the discard path through goBack(true).
     */
    public final UnsavedClickListener discardListener =
            new UnsavedClickListener(this, 1);


    //------------- External interface -----------------------------


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        // Restored after the activity was recreated: the flow is gone, so the dialog closes.
        if (flowView == null) {
            dismissAllowingStateLoss();
            // An empty dialog is still returned because onCreateDialog must return one while the
            // dismissal is pending.
            return builder.create();
        }
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.mcp_unsaved_data_dialog, null);

        if (dialogView != null) {

            ConsentSettings.getInstance();

            int backgroundColor = ThemeUtils.resolveColor(dialogView.getContext().getTheme(),
                    R.attr.mcpDialogBackground);

            dialogView.setBackgroundColor(backgroundColor);

            TextView textView = dialogView.findViewById(R.id.mcp_unsaved_title);
            Typeface titleTypeface = ConsentFonts.titleTypeface;
            if (textView != null) {
                textView.setText(R.string.mcp_unsaved_title);
                if (titleTypeface != null) textView.setTypeface(titleTypeface);
            }

            textView = dialogView.findViewById(R.id.mcp_unsaved_text);
            Typeface textTypeface = ConsentFonts.textTypeface;
            if (textView != null) {
                textView.setText(R.string.mcp_unsaved_text);
                if (textTypeface != null) textView.setTypeface(textTypeface);
            }

            // Both buttons are set up the same way; only the view id, the listener and the text
            // differ.
            AppCompatButton button = dialogView.findViewById(R.id.mcp_unsaved_save);
            UnsavedClickListener listener = saveListener;
            if (button != null) {
                button.setOnClickListener(listener);
                button.setText(R.string.mcp_unsaved_save);
                Typeface typeface = ConsentFonts.titleTypeface;
                if (typeface != null) button.setTypeface(typeface);
            }

            button = dialogView.findViewById(R.id.mcp_unsaved_discard);
            listener = discardListener;
            if (button != null) {
                button.setOnClickListener(listener);
                button.setText(R.string.mcp_unsaved_discard);
                Typeface typeface = ConsentFonts.titleTypeface;
                if (typeface != null) button.setTypeface(typeface);
            }
        }

        builder.setView(dialogView);

        Dialog dialog = builder.create();
        // Back presses and outside touches cancel the dialog without running either listener, so
        // this dialog leaves the flow as it was.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        setCancelable(true);

        return dialog;
    }


    //--------------------------------------------------------------


    @Override
    public final void show(FragmentManager fragmentManager, String dummy) {

        // Nothing is shown when the fragment manager has saved its state. The tag argument is ignored and
        // "UnsavedDialog" is always used.
        if (fragmentManager.isStateSaved()) return;
        super.show(fragmentManager, "UnsavedDialog");
    }
}
