/*
 * Holds one controller per application context and answers whether a house-ad ping may go out by
 * asking AdAvailability.
 */
package prefs;

import android.content.Context;

import app.crossword.ui.AdAvailability;

/**
 * Decides whether the start page may ping the house-ad server now: only while the device is
 * online (the same check as for interstitials, AdAvailability).
 */
public final class AdController {

    private static AdController instance = null;

    public final Context context;

    private AdController(Context context) {
        this.context = context;
    }

    /**
     * Activities are reduced to their application context, so they all share one instance; it is
     * replaced only when that context differs from the stored one.
     */
    public static synchronized AdController getInstance(Context context) {
        final Context app = context.getApplicationContext();
        if (instance == null || instance.context != app)
            instance = new AdController(app);
        return instance;
    }

    public final boolean canShow() {
        return AdAvailability.getInstance(context).isAvailable();
    }
}
