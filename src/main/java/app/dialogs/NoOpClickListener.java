/*
 * A click listener that does nothing, so the button only closes its dialog.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
