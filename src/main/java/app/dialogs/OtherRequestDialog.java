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
 * Dialog with a contact button and a cancel button. Both buttons report to the same listener,
 * created with id 2.
 */
public class OtherRequestDialog extends BaseDialogFragment {
    public final DialogClickListener listener = new DialogClickListener(2, this);

    @Override
    public final Dialog onCreateDialog() {
        final Resources res = this.requireContext().getResources();
        final DialogHolder holder = new DialogHolder(this.requireActivity(), R.style.cwNightDialogTheme);
        final String title = res.getString(R.string.other_dialog_title);
        final DialogParams params = (DialogParams) holder.params;
        params.title = title;
        params.message = res.getString(R.string.other_dialog_content);
        params.positiveText = res.getString(R.string.other_dialog_contact);
        params.positiveListener = this.listener;
        params.negativeText = res.getString(R.string.other_dialog_cancel);
        params.negativeListener = this.listener;

        return holder.buildDialog();
    }

    @Override
    public final void show(final FragmentManager fm, final String unused_i) {
        // Once the manager has saved its state, the dialog is not shown at all. A fixed tag
        // replaces the caller's tag.
        if (!fm.isStateSaved()) {
            super.show(fm, "AboutOtherReq");
        }
    }
}
