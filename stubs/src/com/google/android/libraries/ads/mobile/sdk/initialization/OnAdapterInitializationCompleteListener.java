package com.google.android.libraries.ads.mobile.sdk.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK (next generation, com.google.android.libraries.ads.mobile.sdk),
 * which is not served here. The stand-in has no adapters, so its listener gets no status, and a listener that does
 * not care need not override the method.
 */
public interface OnAdapterInitializationCompleteListener {
    default void onAdapterInitializationComplete() {
    }
}
