/*
 * Shows restart instructions with a single OK button. The button uses NoOpClickListener, so
 * pressing it only dismisses the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solmevel.crossword_it.R;

public class RestartInstructionsDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                this.requireActivity(), R.style.cwNightDialogTheme);
        // Texts are read through the builder's context, which carries the night dialog theme.
        final Context context = builder.getContext();
        builder.setTitle(context.getText(R.string.txtInstructionsCapitalized));
        builder.setMessage(context.getText(R.string.txtRestartInstructions));
        final NoOpClickListener listener = new NoOpClickListener();
        builder.setPositiveButton(context.getText(R.string.txtRestartDialogOK), listener);

        return builder.create();
    }

    /**
     * Uses a fixed tag and skips showing after the state is saved, since a commit then would throw
     * IllegalStateException.
     */
    @Override
    public final void show(final FragmentManager fm, final String unused_i) {
        if (!fm.isStateSaved()) {
            super.show(fm, "RestartInstructions");
        }
    }
}
