/*
 * Opens a fixed policy address through AppUtils, using the stored context.
 */
package listeners;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import tools.AppUtils;

/** The privacy-policy link of the older about page: opens the policy in the browser. */
public final class PolicyClickListener implements View.OnClickListener {
    public final Context context;
    public final Activity activity;

    public PolicyClickListener(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The address is fixed, and its query asks for the Italian page.
        AppUtils.openUrl(this.context, "https://games.example/privacy_policy?hl=it");
    }
}
