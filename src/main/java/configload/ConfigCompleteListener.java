/*
 * Applies fetched remote values in one pass, and only for kind 1 after a successful task. It
 * copies the ad unit id into the holder and seeds the house-ad and promotion counters. A counter
 * already past state 0 keeps its state, so a later fetch never overrides one that has started.
 */
package configload;

import android.util.Log;

import androidx.emoji2.text.RemoteConfigHolder;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import remoteconfig.FirebaseRemoteConfig;

import promo.PromoCounter;

import settings.AdCounter;

/**
 * Runs when a fetch of the remote configuration has completed. Kind 1 (target the RemoteConfigHolder):
 * the holder takes the ad unit id, and an idle house-ad or promotion counter is switched to the
 * state the configuration names (0 leaves it idle). A failed fetch keeps the values as they were.
 */
public final class ConfigCompleteListener implements OnCompleteListener<Boolean> {

    public final Object target;
    public final int kind;

    public ConfigCompleteListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task<Boolean> task) {
        if (kind != 1)
            return;
        if (!task.isSuccessful()) {
            Log.w("RemoteConfig", "fetch failed");
            return;
        }
        final RemoteConfigHolder holder = (RemoteConfigHolder) target;
        final FirebaseRemoteConfig remoteConfig = holder.remoteConfig;
        final String adUnit = remoteConfig.getString(RemoteConfigHolder.KEY_AD_UNIT);
        // An empty value is stored as null rather than as an empty id.
        holder.adUnitId = adUnit.isEmpty() ? null : adUnit;

        final AdCounter adCounter = AdCounter.getInstance();
        if (adCounter.state == 0)
            adCounter.state = (int) remoteConfig.getLong(RemoteConfigHolder.KEY_HOUSE_AD);
        final PromoCounter promo = PromoCounter.instance;
        // PromoCounter.instance may not exist yet, and then this fetch leaves the promotion state
        // unseeded.
        if (promo != null && promo.state == 0)
            promo.state = (int) remoteConfig.getLong(RemoteConfigHolder.KEY_PROMO);
    }
}
