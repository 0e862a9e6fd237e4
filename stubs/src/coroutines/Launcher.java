package coroutines;

import kotlin.jvm.functions.Function2;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here (its runtime helpers): starts a block. The
 * stand-in has no background work, so the block runs at once on the caller's thread.
 */
public final class Launcher {

    private Launcher() {
    }

    public static void launch(Function2<Object, Object, Object> block) {
        block.invoke(null, null);
    }
}
