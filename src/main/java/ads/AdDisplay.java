/*
 * Sends a one-shot GET through UrlLoader with the application context, and logs whether a response
 * came back.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import net.UrlLoader;

/**
 * Sends a house-ad ping (an HTTP GET of url through net.UrlLoader) for a counter of the start
 * page. The answer is only logged; a failed ping is not repeated, the counter has already spent
 * its unit.
 */
public final class AdDisplay {

    private AdDisplay() {
    }

    public static void show(Activity activity, String url, Object counter) {
        UrlLoader.load(activity.getApplicationContext(), url, response -> {
            // A null response counts as a failure; the counter shows up only as its class name in
            // the log.
            if (response == null)
                Log.w("AdDisplay", "ping failed: " + url);
            else
                Log.d("AdDisplay", "ping sent: " + url + " (" + counter.getClass().getSimpleName() + ")");
        });
    }
}
