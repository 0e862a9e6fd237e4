package ads_mobile_sdk;

import functions.SuspendBlock;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the scope a load runs in. The stand-in
 * has no background work: a block runs at once on the caller's thread (its answers go to the
 * main thread).
 */
public final class pa1 {

    public void a(SuspendBlock block) {
        block.invoke();
    }
}
