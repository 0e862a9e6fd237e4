package com.google.android.libraries.ads.mobile.sdk.common;

/**
 * Stand-in for the Google Mobile Ads SDK (next generation, com.google.android.libraries.ads.mobile.sdk),
 * which is not served here. Only the members the program calls.
 */
public final class LoadAdError {

    public final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
