/*
 * Asks the user to confirm a data reset. Both buttons go to one DialogClickListener built with
 * code 1 and this fragment, and that listener receives which button was pressed.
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

public class DeleteDataDialog extends DialogFragment {

    public final DialogClickListener listener = new DialogClickListener(1, this);

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Resources res = this.requireContext().getResources();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity(), R.style.cwRiskyNightDialogTheme);
        final String title = res.getString(R.string.del_dialog_title);
        builder.setTitle(title);
        builder.setMessage(res.getString(R.string.del_dialog_content));
        builder.setPositiveButton("Sì, resettare", this.listener);
        builder.setNegativeButton("No", this.listener);

        return builder.create();
    }

    /**
     * The passed tag is ignored in favour of a fixed one. Showing is skipped once the state is
     * saved, because a fragment commit after that point throws IllegalStateException.
     */
    @Override
    public final void show(final FragmentManager fm, final String unused_i) {
        if (!fm.isStateSaved()) {
            super.show(fm, "AboutDeleteData");
        }
    }
}
