/*
 * Asks whether to clear the answers of a solved puzzle. Both buttons share one ResetClickListener,
 * which reads level and storage only when a button is clicked.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import storage.LetterCellsState;

/**
 * The caller must set level and storage before showing. With the defaults (0, null), a confirm
 * stores nothing and starts level 0.
 */
public class ResetPuzzleDialog extends DialogFragment {

    public int level;
    public LetterCellsState storage;
    /**
     * Built once in the constructor and bound to this instance, so level and storage values set
     * later are still the ones used.
     */
    public final ResetClickListener clickListener;

    public ResetPuzzleDialog() {
        this.level = 0;
        this.storage = null;
        this.clickListener = new ResetClickListener(this);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity fm_activity = this.getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(fm_activity);
        builder.setTitle("Cruciverba risolto");
        builder.setMessage("Azzera le risposte?");
        builder.setPositiveButton("Sì, azzerare", this.clickListener);
        builder.setNegativeButton("No", this.clickListener);

        return builder.create();
    }
}
