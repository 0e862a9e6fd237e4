/*
 * Handles dialog clicks for two dialog types chosen by kind, and acts only on the positive button.
 * Kind 1 resets stored level progress for a DeleteDataDialog. Any other kind passes an
 * OtherRequestDialog's context to AppUtils.handleRequest. If target does not match kind, the cast
 * in onClick throws ClassCastException.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

import app.crossword.ui.DispatchRunnable;
import app.crossword.ui.FontLoader;
import app.dialogs.DeleteDataDialog;
import app.dialogs.OtherRequestDialog;

import prefs.LevelStates;

import settings.PageSettings;

import storage.LetterCellsState;

import tools.AppUtils;

import java.util.Arrays;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Only the value 1 selects the reset branch; 0, 2 or any other value selects the request
     * branch.
     */
    public final int kind;
    /**
     * Cast inside onClick, never at construction, so a wrong target type fails only when a button
     * is clicked.
     */
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1: {
                DeleteDataDialog self = (DeleteDataDialog) target;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Context context = self.getContext();
                    LetterCellsState state = LetterCellsState.getInstance(context);
                    // If getInstance returns null, a positive click resets nothing and leaves the
                    // restore flag unset.
                    if (state != null) {
                        // Zeroes every element of the level-state array held by the store's
                        // source, in memory, before save runs.
                        Arrays.fill((int[]) ((LevelStates) ((FontLoader) state.store).source).data, 0);
                        // Follow-up work is queued on the executor after save, so it runs off the
                        // click thread.
                        state.save();
                        ((ThreadPoolExecutor) state.executor).execute(new DispatchRunnable(14, state));
                        // LLI and then LLT are each set to "0" in the in-memory TreeMap first, and
                        // a BackgroundTask with the same key and value is queued afterwards.
                        String lli = Integer.toString(0);
                        ((TreeMap) ((FontLoader) state.store).content).put("LLI", lli);
                        ((ThreadPoolExecutor) state.executor).execute(new androidx.emoji2.text.BackgroundTask(state, "LLI", lli, 2));
                        String llt = Integer.toString(0);
                        ((TreeMap) ((FontLoader) state.store).content).put("LLT", llt);
                        ((ThreadPoolExecutor) state.executor).execute(new androidx.emoji2.text.BackgroundTask(state, "LLT", llt, 2));
                        // The start page rebinds its level tiles when it shows again.
                        PageSettings.restoreFlag = true;
                    }
                }
                break;
            }

            // Any kind other than 1 expects an OtherRequestDialog target.
            default: {
                OtherRequestDialog self = (OtherRequestDialog) target;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Context context = self.getContext();
                    if (context != null)
                        AppUtils.handleRequest(context);
                }
                break;
            }
        }
    }
}
