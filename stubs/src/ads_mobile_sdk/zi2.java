package ads_mobile_sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import adrequest.AdRequestData;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: loads one request. It logs the request
 * (format, ad unit and npa extra) and answers on the main thread with a placeholder ad when the
 * request names an ad unit, else with an error. Nothing is loaded from a network.
 */
public final class zi2 {

    private final AdRequestData request;
    private final mo2 format;

    public zi2(AdRequestData request, mo2 format) {
        this.request = request;
        this.format = format;
    }

    public void a(AdLoadCallback<InterstitialAd> callback) {
        final String unit = request.adUnitId;
        Log.i(nr0.TAG, "load " + format.name().toLowerCase(java.util.Locale.ROOT) + " " + unit + " npa=" + request.extras.getString("npa"));
        final boolean ready = unit != null && !unit.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready)
                callback.onAdLoaded(new InterstitialAd(unit));
            else
                callback.onAdFailedToLoad(new LoadAdError("no ad unit"));
        });
    }
}
