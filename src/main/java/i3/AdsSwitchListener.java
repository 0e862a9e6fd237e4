/*
 * Turns a switch change into the non-personalised ads setting. It updates the in-memory AppConfig
 * flag and stores the matching string through the shared LetterCellsState.
 */
package i3;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import config.AppConfig;

import storage.LetterCellsState;

/**
 * The personalised-ads switch. Kind 1 is the switch of the about page's privacy panel (target:
 * the AboutPageV2Layout): on means personalised ads, so the flag is the inverse; the flag and the
 * stored "cNPA" ("Y" or "N") are set together.
 */
public final class AdsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public AdsSwitchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // target must be a View; only its context is used, to reach the store.
        final Context context = ((View) this.target).getContext();
        // For example, turning the switch on gives false, which is stored as "N".
        final boolean nonPersonalized = !isChecked;
        AppConfig.nonPersonalizedAds = nonPersonalized;
        LetterCellsState.getInstance(context).setString("cNPA", nonPersonalized ? "Y" : "N");
    }
}
