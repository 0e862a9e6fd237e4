/*
 * A click handler that dispatches on kind; only kind 3 is handled, and every other kind does
 * nothing.
 */
package core;

import android.app.Dialog;
import android.view.View;

import dialogs.AboutMcpDialog;

/**
 * Kind 3: stops AboutMcpDialog's wait for the vendor list and closes the dialog if it still
 * shows. Its cancel button, the end of a successful wait and its onDestroy call it, the latter
 * two with a null view.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 3) {
            final AboutMcpDialog dialog = (AboutMcpDialog) this.target;
            // Setting offline and removing checkTask first stops a pending check from running
            // after the dialog closes.
            dialog.offline = true;
            dialog.handler.removeCallbacks(dialog.checkTask);
            final Dialog shown = dialog.getDialog();
            // Dismissing is skipped when the dialog is not showing, is detached or has saved its
            // state, because dismissing after the state is saved throws.
            if (shown != null && shown.isShowing() && dialog.isAdded() && !dialog.isStateSaved()) {
                dialog.dismiss();
            }
        }
    }
}
