package dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solmevel.crossword_it.R;


import mcp.consent.ui.ConsentSettings;

import core.ActionClickListener;

import fonts.ConsentFonts;

import app.crossword.ui.DispatchRunnable;
import ui.NetworkState;

import theme.ThemeUtils;

/*
 * This dialog displays a 'loading' spinner and a 'cancel' button.
 * If internet is not available, the spinner is hidden and the 'internet unavailable' message
 * is displayed immediately; otherwise a check task is scheduled shortly after creation.
 * The check task (DispatchRunnable kind 18) reads: offline (finished), retriesLeft (tries left),
 * handler and checkTask (re-posted after 500 ms), progressView and noInternetView (swapped on
 * giving up), cancelListener (called with null to close on success) and clickListener (then
 * called with null).
 */
public class AboutMcpDialog extends DialogFragment {

    private static final long CHECK_DELAY_MS = 500;         // initial delay

    public final Handler handler = new Handler();
    /**
     * Also invoked from onDestroy with a null view, so this listener's handling must accept a null
     * argument.
     */
    public final ActionClickListener cancelListener = new ActionClickListener(3, this);

    public int retriesLeft = 11;
    public boolean offline = false;

    /**
     * Called (with a null view) once the vendor list has arrived, after the dialog has closed;
     * the opener sets it to open the consent settings.
     */
    public View.OnClickListener clickListener = null;

    public TextView noInternetView = null;
    public View progressView = null;


    //--------------------------------------------------------------


    public final DispatchRunnable checkTask = new DispatchRunnable( 18, this);


    //--------------------------------------------------------------


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.mcp_load_dialog, null);

        if (dialogView != null) {

            ConsentSettings.getInstance();

            noInternetView = dialogView.findViewById(R.id.mcp_load_no_internet);
            progressView = dialogView.findViewById(R.id.mcp_load_progress);

            int color = ThemeUtils.resolveColor(dialogView.getContext().getTheme(),
                    R.attr.mcpDialogBackground);
            dialogView.setBackgroundColor(color);

            AppCompatButton cancelButton = dialogView.findViewById(R.id.mcp_load_cancel);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(cancelListener);
                cancelButton.setText(R.string.mcp_load_cancel);
                Typeface typeface = ConsentFonts.titleTypeface;
                if (typeface != null) cancelButton.setTypeface(typeface);
            }

            TextView textView = noInternetView;  // copy to local store
            Typeface textTypeface = ConsentFonts.textTypeface;
            if (textView != null) {
                textView.setText(R.string.mcp_load_no_internet);
                if (textTypeface != null) textView.setTypeface(textTypeface);
            }

            textView = dialogView.findViewById(R.id.mcp_load_title);
            Typeface titleTypeface = ConsentFonts.titleTypeface;
            if (textView != null) {
                textView.setText(R.string.mcp_load_title);
                if (titleTypeface != null) textView.setTypeface(titleTypeface);
            }
        }

        builder.setView(dialogView);

        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        setCancelable(true);

        // first make sure internet is available
        NetworkState network = NetworkState.from(getContext());
        // When offline, the method returns before checkTask is posted, so no check runs. The
        // spinner is hidden with INVISIBLE, which keeps its space, and the message takes its
        // place.
        if (!network.isConnected()) {
            offline = true;

            View noInternet = noInternetView;
            View progress = progressView;

            if (progress != null) progress.setVisibility(View.INVISIBLE);
            if (noInternet != null) noInternet.setVisibility(View.VISIBLE);

            return dialog;
        }

        // The check starts CHECK_DELAY_MS (500 ms) after the dialog is built, not immediately.
        handler.postDelayed(checkTask, CHECK_DELAY_MS);
        return dialog;
    }


    //--------------------------------------------------------------


    @Override
    public final void show(FragmentManager fragmentManager, String dummy) {

        // Nothing is shown when the fragment manager has saved its state. The tag is always "AboutMCP".
        if (fragmentManager.isStateSaved()) return;
        super.show(fragmentManager, "AboutMCP");
    }

    @Override
    public final void onDestroy() {

        // Destruction goes through the same path as pressing the cancel button.
        super.onDestroy();
        cancelListener.onClick(null);
    }
}
