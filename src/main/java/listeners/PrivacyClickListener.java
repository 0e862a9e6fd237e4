/*
 * Opens a constant policy address through AppUtils, using the tapped view's context.
 */
package listeners;

import android.view.View;

import tools.AppUtils;

/**
 * Opens the consent privacy policy in the browser.
 */
public final class PrivacyClickListener implements View.OnClickListener {

    public static final String PRIVACY_URL = "https://consent-app.example/privacy_policy?hl=it";

    public final int kind;

    public PrivacyClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Uses the tapped view's context, so this listener holds no context of its own.
        AppUtils.openUrl(view.getContext(), PRIVACY_URL);
    }
}
