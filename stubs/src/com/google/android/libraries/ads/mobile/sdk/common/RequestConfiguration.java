package com.google.android.libraries.ads.mobile.sdk.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK (next generation, com.google.android.libraries.ads.mobile.sdk),
 * which is not served here. Only the members the program calls.
 */
public final class RequestConfiguration {

    public enum MaxAdContentRating { MAX_AD_CONTENT_RATING_UNSPECIFIED }

    public enum PublisherPrivacyPersonalizationState { DEFAULT }

    public final MaxAdContentRating maxAdContentRating;
    public final List<String> testDeviceIds;
    public final PublisherPrivacyPersonalizationState personalizationState;

    private RequestConfiguration(Builder builder) {
        this.maxAdContentRating = builder.maxAdContentRating;
        this.testDeviceIds = builder.testDeviceIds;
        this.personalizationState = builder.personalizationState;
    }

    public static final class Builder {
        private MaxAdContentRating maxAdContentRating = MaxAdContentRating.MAX_AD_CONTENT_RATING_UNSPECIFIED;
        private List<String> testDeviceIds = new ArrayList<>();
        private PublisherPrivacyPersonalizationState personalizationState = PublisherPrivacyPersonalizationState.DEFAULT;

        public Builder setMaxAdContentRating(MaxAdContentRating rating) {
            this.maxAdContentRating = rating;
            return this;
        }

        public Builder setTestDeviceIds(List<String> ids) {
            this.testDeviceIds = new ArrayList<>(ids);
            return this;
        }

        public Builder setPublisherPrivacyPersonalizationState(PublisherPrivacyPersonalizationState state) {
            this.personalizationState = state;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
