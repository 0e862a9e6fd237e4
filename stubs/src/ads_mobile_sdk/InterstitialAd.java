package ads_mobile_sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the placeholder interstitial a load
 * answers with; show only logs.
 */
public final class InterstitialAd {

    private final String adUnitId;

    public InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Only logs, while the SDK's interstitial puts the ad up full screen over the activity.
     */
    public void show(Activity activity) {
        Log.i(nr0.TAG, "show interstitial " + adUnitId + " on " + activity.getClass().getSimpleName());
    }
}
