package ads_mobile_sdk;

import android.util.Log;

import adrequest.RequestSettings;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the settings every request gets and the
 * app volume, kept and logged.
 */
public final class un2 {

    public RequestSettings settings = null;
    public float volume = 1.0F;

    public synchronized void a(RequestSettings settings) {
        this.settings = settings;
        Log.i(nr0.TAG, "request settings: " + settings);
    }

    public synchronized void a(float volume) {
        this.volume = volume;
        Log.i(nr0.TAG, "app volume " + volume);
    }
}
