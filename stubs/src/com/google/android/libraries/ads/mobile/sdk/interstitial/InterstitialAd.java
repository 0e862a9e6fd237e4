package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

/**
 * Stand-in for the Google Mobile Ads SDK (next generation, com.google.android.libraries.ads.mobile.sdk),
 * which is not served here. A load logs the request (ad unit and extras) and answers, on the main
 * thread, with a placeholder interstitial once the SDK was initialised and the request names an
 * ad unit, else with an error. show only logs. Only the members the program calls.
 */
public final class InterstitialAd {

    private final String adUnitId;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        final Bundle extras = request.getGoogleExtrasBundle();
        Log.i(MobileAds.TAG, "load interstitial " + request.getAdUnitId() + " npa=" + extras.getString("npa"));
        final boolean ready = MobileAds.getInitializationConfig() != null
                && request.getAdUnitId() != null && !request.getAdUnitId().isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready)
                callback.onAdLoaded(new InterstitialAd(request.getAdUnitId()));
            else
                callback.onAdFailedToLoad(new LoadAdError("not initialised or no ad unit"));
        });
    }

    public void show(Activity activity) {
        Log.i(MobileAds.TAG, "show interstitial " + adUnitId + " on " + activity.getClass().getSimpleName());
    }
}
