/*
 * Handles both buttons of ResetPuzzleDialog. On confirm it stores state 2 for the dialog's level
 * and notifies listeners only if the state changed. Either button then starts that level through
 * the StartPage host.
 */
package app.dialogs;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.solmevel.crossword_it.StartPage;

import storage.LetterCellsState;

import app.crossword.ui.FontLoader;
import prefs.LevelStates;

public final class ResetClickListener implements DialogInterface.OnClickListener {
    public final ResetPuzzleDialog dialog;

    public ResetClickListener(final ResetPuzzleDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final DialogInterface dialog_interface, final int which) {
        // The negative button stores nothing but still falls through to start the level.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            final LetterCellsState storage = this.dialog.storage;

            // With no storage set, nothing is stored, but the level is still started below.
            if (storage != null) {
                final int index = this.dialog.level;

                // Store state 2 for the puzzle unless it already has it
                final LevelStates states = (LevelStates) ((FontLoader) storage.store).source;
                if (states.get(index) != 2) {
                    states.set(index, 2);
                    storage.dispatchOnCellsStateChanged(index, 2);
                }
            }
        }

        // getActivity is null once the fragment is detached, and then no level is started. A host
        // that is not a StartPage would throw ClassCastException.
        final FragmentActivity fm_activity = this.dialog.getActivity();
        final StartPage start_page = (StartPage) fm_activity;

        if (start_page != null) {
            start_page.startLevel(this.dialog.level);
        }
    }
}
