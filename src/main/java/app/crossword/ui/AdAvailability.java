/*
 * Keeps one shared instance bound to the application context and asks the connectivity service on
 * every call, so the answer reflects the network at that moment and is never cached.
 */
package app.crossword.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether an ad can be fetched now: the device has a connected network. Used for the
 * interstitials (AdManager) and the house-ad pings (prefs.AdController).
 */
public final class AdAvailability {

    private static AdAvailability instance = null;

    public final Context context;

    private AdAvailability(Context context) {
        this.context = context;
    }

    public static synchronized AdAvailability getInstance(Context context) {
        final Context app = context.getApplicationContext();
        // The instance is replaced only when a different application context arrives. getInstance
        // is synchronized, so two threads cannot both create one.
        if (instance == null || instance.context != app)
            instance = new AdAvailability(app);
        return instance;
    }

    public final boolean isAvailable() {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (manager == null)
            return false;
        final NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
