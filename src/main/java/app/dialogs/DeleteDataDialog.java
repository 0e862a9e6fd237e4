package app.dialogs;

import android.app.Dialog;
import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;

import base.BaseDialogFragment;
import base.DialogParams;

import com.solmevel.crossword_it.R;

import app.core.DialogClickListener;

import app.crossword.ui.DialogHolder;

/**
 * Confirmation dialog for deleting data. Both buttons report to the same listener, created with id
 * 1.
 */
public class DeleteDataDialog extends BaseDialogFragment {

    public final DialogClickListener listener = new DialogClickListener(1, this);

    @Override
    public final Dialog onCreateDialog() {
        final Resources res = this.requireContext().getResources();
        final DialogHolder holder = new DialogHolder(this.requireActivity(), R.style.cwRiskyNightDialogTheme);
        final String title = res.getString(R.string.del_dialog_title);
        final DialogParams params = (DialogParams) holder.params;
        params.title = title;
        params.message = res.getString(R.string.del_dialog_content);
        params.positiveText = "Sì, resettare";
        params.positiveListener = this.listener;
        params.negativeText = "No";
        params.negativeListener = this.listener;

        return holder.buildDialog();
    }

    @Override
    public final void show(final FragmentManager fm, final String unused_i) {
        // Once the manager has saved its state, no transaction is committed and the dialog is
        // simply not shown. The caller's tag is ignored in favour of a fixed one.
        if (!fm.isStateSaved()) {
            super.show(fm, "AboutDeleteData");
        }
    }
}
