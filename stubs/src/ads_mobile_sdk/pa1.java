package ads_mobile_sdk;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the scope a load runs in. The stand-in
 * has no background work: a block runs at once on the caller's thread (its answers go to the
 * main thread).
 */
public final class pa1 implements CoroutineScope {

    @Override
    public CoroutineContext getCoroutineContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    public void a(Function2<Object, Object, Object> block) {
        block.invoke(this, null);
    }
}
