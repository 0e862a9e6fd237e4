package ads_mobile_sdk;

import android.os.Handler;
import android.os.Looper;

import functions.SuspendBlock;

import v4.d_2;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the block that finishes starting the SDK
 * in its scope. The stand-in has no adapters to start: it tells the listener on the main thread.
 */
public final class ia1 implements SuspendBlock {

    private final d_2 listener;
    private final pa1 scope;

    public ia1(d_2 listener, pa1 scope, Object completion) {
        this.listener = listener;
        this.scope = scope;
    }

    @Override
    public void invoke() {
        scope.a(() -> new Handler(Looper.getMainLooper()).post(listener::a));
    }
}
