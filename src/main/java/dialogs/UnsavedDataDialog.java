package dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.i0_2;

import com.solmevel.crossword_it.R;

import compat.BaseDialogFragment;
import compat.DialogParams;

import mcp.consent.ui.ConsentFlowView;
import mcp.consent.ui.ConsentSettings;

import fonts.ConsentFonts;

import app.crossword.ui.DialogHolder;

import util.ThemeUtils;

/*
 * A simple dialog offering to save or discard unsaved changes.
 */
public class UnsavedDataDialog extends BaseDialogFragment {

    /**
     * Must be assigned before either button is pressed, because both listeners dereference it.
     */
    public ConsentFlowView dataController = null;

    /**
     * Created once per fragment and reused by every onCreateDialog. Kind 0 saves and kind 1
     * discards.
     */
    public final UnsavedClickListener saveListener =
            new UnsavedClickListener(this, 0);

    public final UnsavedClickListener discardListener =
            new UnsavedClickListener(this, 1);


    //------------- External interface -----------------------------


    @Override
    public final Dialog onCreateDialog() {

        DialogHolder dialogHolder = new DialogHolder(requireActivity());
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

            // The save button gets the kind 0 listener and the discard button gets kind 1. A
            // button missing from the layout is skipped.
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

        ((DialogParams) dialogHolder.params).view = dialogView;

        Dialog dialog = dialogHolder.create();
        // Back or an outside touch cancels the dialog without running either listener, so neither
        // store nor goBack is called from here.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Keeps the fragment's cancelable flag in step with the new dialog and with any dialog it
        // already holds.
        this.cancelable = true;
        Dialog tmp = this.dialog;
        if (tmp != null) tmp.setCancelable(true);

        return dialog;
    }


    //--------------------------------------------------------------


    @Override
    public final void show(i0_2 fragmentManager, String dummy) {

        // Nothing is shown when fragmentManager.K() is true. The tag argument is ignored and
        // "UnsavedDialog" is always used.
        if (fragmentManager.K()) return;
        super.show(fragmentManager, "UnsavedDialog");
    }
}
