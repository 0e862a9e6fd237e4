package ads_mobile_sdk;

import functions.SuspendBlock;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the block that runs a loader and hands its
 * answer to the callback.
 */
public final class gc1 implements SuspendBlock {

    private final zi2 loader;
    private final AdLoadCallback<InterstitialAd> callback;

    public gc1(zi2 loader, AdLoadCallback<InterstitialAd> callback, Object completion) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void invoke() {
        loader.a(callback);
    }
}
