package ads_mobile_sdk;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import v4.d_2;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the block that finishes starting the SDK
 * in its scope. The stand-in has no adapters to start: it tells the listener on the main thread.
 */
public final class ia1 implements Function2<Object, Object, Object> {

    private final d_2 listener;
    private final pa1 scope;

    public ia1(d_2 listener, pa1 scope, Object completion) {
        this.listener = listener;
        this.scope = scope;
    }

    @Override
    public Object invoke(Object receiver, Object completion) {
        scope.a((inScope, inCompletion) -> {
            new Handler(Looper.getMainLooper()).post(listener::a);
            return Unit.INSTANCE;
        });
        return Unit.INSTANCE;
    }
}
