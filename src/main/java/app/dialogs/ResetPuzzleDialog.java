package app.dialogs;

import android.app.Dialog;

import androidx.fragment.app.t_2;

import base.BaseDialogFragment;
import base.DialogParams;

import puzzle.LetterCellsState;

import app.crossword.ui.DialogHolder;

/**
 * The caller must set cellIndex and answers before showing. With the defaults (0, null), a confirm
 * stores nothing and starts level 0.
 */
public class ResetPuzzleDialog extends BaseDialogFragment {

    public int cellIndex;
    public LetterCellsState answers;
    public final ResetClickListener clickListener;

    public ResetPuzzleDialog() {
        this.cellIndex = 0;
        this.answers = null;
        this.clickListener = new ResetClickListener(this);
    }

    @Override
    public final Dialog onCreateDialog() {
        final t_2 fm_activity = this.host;
        // Passes a null context when the fragment has no host.
        final DialogHolder holder = new DialogHolder(fm_activity == null ? null : fm_activity.a);
        final DialogParams params = (DialogParams) holder.params;
        params.title = "Cruciverba risolto";
        params.message = "Azzera le risposte?";
        params.positiveText = "Sì, azzerare";
        params.positiveListener = this.clickListener;
        params.negativeText = "No";
        params.negativeListener = this.clickListener;
        
        return holder.buildDialog();
    }
}
