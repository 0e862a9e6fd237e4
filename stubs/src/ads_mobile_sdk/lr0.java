package ads_mobile_sdk;

import android.content.Context;
import android.util.Log;

import v4.SdkOptions;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: makes the SDK for an application context
 * with the given options.
 */
public final class lr0 {

    private final Context applicationContext;
    private final SdkOptions options;

    public lr0(Context context, Context applicationContext, SdkOptions options) {
        this.applicationContext = applicationContext;
        this.options = options;
    }

    public Object invoke() {
        Log.i(nr0.TAG, "initialized for " + applicationContext.getPackageName());
        return new ga0(options);
    }
}
