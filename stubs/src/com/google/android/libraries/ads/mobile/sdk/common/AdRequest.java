package com.google.android.libraries.ads.mobile.sdk.common;

import android.os.Bundle;

/**
 * Stand-in for the Google Mobile Ads SDK (next generation, com.google.android.libraries.ads.mobile.sdk),
 * which is not served here. Only the members the program calls.
 */
public final class AdRequest {

    private final String adUnitId;
    private final Bundle googleExtras;

    private AdRequest(String adUnitId, Bundle googleExtras) {
        this.adUnitId = adUnitId;
        this.googleExtras = googleExtras;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public Bundle getGoogleExtrasBundle() {
        return googleExtras;
    }

    public static final class Builder {
        private final String adUnitId;
        private Bundle googleExtras = new Bundle();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setGoogleExtrasBundle(Bundle extras) {
            this.googleExtras = new Bundle(extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(adUnitId, googleExtras);
        }
    }
}
