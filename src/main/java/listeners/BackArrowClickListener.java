/*
 * Passes a tap on the back arrow on to the activity's back handling.
 */
package listeners;

import android.app.Activity;
import android.view.View;

/** The back arrow of an older settings page: the same as the system back key. */
public final class BackArrowClickListener implements View.OnClickListener {
    public final Activity context;
    public final Activity activity;

    public BackArrowClickListener(Activity context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Calls the activity's own onBackPressed, which runs its normal back behaviour.
        this.activity.onBackPressed();
    }
}
