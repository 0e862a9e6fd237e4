/*
 * Dialog for an other request. Its title, message and both button labels come from resources. Both
 * buttons go to one DialogClickListener built with code 2 and this fragment.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solmevel.crossword_it.R;

import app.core.DialogClickListener;

public class OtherRequestDialog extends DialogFragment {
    public final DialogClickListener listener = new DialogClickListener(2, this);

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Resources res = this.requireContext().getResources();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity(), R.style.cwNightDialogTheme);
        final String title = res.getString(R.string.other_dialog_title);
        builder.setTitle(title);
        builder.setMessage(res.getString(R.string.other_dialog_content));
        builder.setPositiveButton(res.getString(R.string.other_dialog_contact), this.listener);
        builder.setNegativeButton(res.getString(R.string.other_dialog_cancel), this.listener);

        return builder.create();
    }

    /**
     * Uses a fixed tag and skips showing after the state is saved, since a commit then would throw
     * IllegalStateException.
     */
    @Override
    public final void show(final FragmentManager fm, final String unused_i) {
        if (!fm.isStateSaved()) {
            super.show(fm, "AboutOtherReq");
        }
    }
}
