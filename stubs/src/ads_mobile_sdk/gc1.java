package ads_mobile_sdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the block that runs a loader and hands its
 * answer to the callback.
 */
public final class gc1 implements Function2<Object, Object, Object> {

    private final zi2 loader;
    private final AdLoadCallback<InterstitialAd> callback;

    public gc1(zi2 loader, AdLoadCallback<InterstitialAd> callback, Object completion) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        loader.a(callback);
        return Unit.INSTANCE;
    }
}
