package app.consent;

import android.content.Context;

import mcp.consent.ui.ConsentState;

/**
 * Throttles fetches, and lets only one run at a time. The subclass must clear fetching when its
 * response arrives, or no later fetch will start.
 */
public abstract class ConfigFetcher {

    public long lastFetchTime;
    public boolean fetching;

    public final Context context;

    public final ConsentState consentState;

    public ConfigFetcher(final Context context, final ConsentState consentState) {
        super();
        this.lastFetchTime = 0;
        this.fetching = false;
        this.context = context;
        this.consentState = consentState;
    }

    /**
     * Same units as ConsentTextUtils.currentTime.
     */
    private static final int FETCH_INTERVAL = 60;

    // Fetches unless the last fetch is too recent (or force is set) or a fetch is running;
    // a last fetch time in the future is moved back so a fetch is due again.
    public final void fetchIfDue(final boolean force) {
        final long now = ConsentTextUtils.currentTime();

        if (this.lastFetchTime > now) {
            // Two intervals back makes the check below pass. For example, now=1000 gives
            // lastFetchTime=880, which is due, since 1000 >= 940.
            this.lastFetchTime = now - (2 * ConfigFetcher.FETCH_INTERVAL);
        }

        if (!force && now < this.lastFetchTime + ConfigFetcher.FETCH_INTERVAL) {
            return;
        }

        // The check and the set happen under one lock, so two concurrent callers cannot both start
        // a fetch.
        synchronized (this) {
            if (this.fetching) {
                return;
            }

            this.fetching = true;
        }

        this.lastFetchTime = now;
        this.fetch();
    }

    public abstract void fetch();
}
