package com.google.android.libraries.ads.mobile.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener;

/**
 * Stand-in for the Google Mobile Ads SDK (next generation, com.google.android.libraries.ads.mobile.sdk),
 * which is not served here. It keeps the configuration it is given and logs what it does (tag
 * "MobileAds"); it loads nothing from a network. Only the members the program calls.
 */
public final class MobileAds {

    public static final String TAG = "MobileAds";

    private static InitializationConfig config = null;
    private static float appVolume = 1.0F;

    private MobileAds() {
    }

    public static synchronized void initialize(Context context, InitializationConfig initializationConfig, OnAdapterInitializationCompleteListener listener) {
        config = initializationConfig;
        Log.i(TAG, "initialized for " + initializationConfig.getApplicationId());
        new Handler(Looper.getMainLooper()).post(listener::onAdapterInitializationComplete);
    }

    public static synchronized void setUserControlledAppVolume(float volume) {
        appVolume = volume;
        Log.i(TAG, "app volume " + volume);
    }

    /** The configuration given to initialize, or null before it (for the stand-in's load). */
    public static synchronized InitializationConfig getInitializationConfig() {
        return config;
    }
}
