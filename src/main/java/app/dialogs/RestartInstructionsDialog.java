package app.dialogs;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import base.BaseDialogFragment;
import base.DialogParams;

import com.solmevel.crossword_it.R;

import app.crossword.ui.DialogHolder;

/**
 * Information dialog with a single OK button.
 */
public class RestartInstructionsDialog extends BaseDialogFragment {

    @Override
    public final Dialog onCreateDialog() {
        final DialogHolder holder = new DialogHolder(
                this.requireActivity(), R.style.cwNightDialogTheme);
        final DialogParams params = (DialogParams) holder.params;
        // getText keeps any styling in the string resources, which getString would drop.
        params.title = params.context.getText(R.string.txtInstructionsCapitalized);
        final Context context = params.context;
        params.message = context.getText(R.string.txtRestartInstructions);
        final NoOpClickListener listener = new NoOpClickListener();
        params.positiveText = context.getText(R.string.txtRestartDialogOK);
        params.positiveListener = listener;

        return holder.buildDialog();
    }

    @Override
    public final void show(final FragmentManager fm, final String unused_i) {
        // Showing is skipped after the manager has saved its state. The caller's tag is ignored.
        if (!fm.isStateSaved()) {
            super.show(fm, "RestartInstructions");
        }
    }
}
