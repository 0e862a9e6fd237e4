package ads_mobile_sdk;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: where the started SDK is kept. b holds it
 * (set once by the program under b's lock), c and a() read it and fail before it is started.
 * Everything the stand-in does is logged under TAG.
 */
public final class nr0 {

    public static final String TAG = "MobileAds";

    public static final yg1 b = new yg1();

    public static final Object c = LazyKt.lazy(() -> {
        synchronized (b) {
            if (b.a == null)
                throw new IllegalStateException("The SDK is not initialised");
            return b.a;
        }
    });

    private nr0() {
    }

    public static Object a() {
        return ((Lazy<?>) c).getValue();
    }
}
