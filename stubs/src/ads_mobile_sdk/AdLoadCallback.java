package ads_mobile_sdk;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: what a load answers (on the main thread).
 */
public interface AdLoadCallback<T> {
    void onAdLoaded(T ad);

    void onAdFailedToLoad(LoadAdError error);
}
