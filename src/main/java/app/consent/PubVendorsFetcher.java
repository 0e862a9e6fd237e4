package app.consent;

import android.content.Context;
import android.content.SharedPreferences;

import mcp.consent.ui.ConsentState;

import net.ResponseCallback;
import net.UrlLoader;

/**
 * Fetches a flag and stores it in the "MCPLoc" preference, together with the day it was received.
 */
public final class PubVendorsFetcher extends ConfigFetcher implements ResponseCallback {

    public PubVendorsFetcher(final Context context, final ConsentState storage) {
        super(context, storage);
    }

    @Override
    public final void fetch() {
        UrlLoader.load(
                this.context,
                "https://adservice.google.com/getconfig/pubvendors",
                this);
    }

    @Override
    public final void onResponse(final String response) {
        synchronized (this) {
            // Cleared first, so a later fetchIfDue can run whatever this response contains.
            this.fetching = false;
        }

        int sign = 0;

        if (response != null) {
            // Any "true" in the body gives 1, any other body gives 2. A null response leaves the
            // stored value unchanged.
            sign = response.contains("true") ? 1 : 2;
        }

        final ConsentState storage = this.storage;

        if (sign != 0) {
            // Days since the epoch are shifted past the low 4 bits, which hold the sign. For
            // example, day 20000 with sign 1 gives 320001.
            final int timestamp = (int) (System.currentTimeMillis() / 86400000);
            storage.rateFlags = (timestamp << 4) | sign;

            final SharedPreferences.Editor storage_editor = storage.prefs.edit();
            storage_editor.putInt("MCPLoc", storage.rateFlags);
            storage_editor.apply();

            // Observers are notified only when a new value was stored.
            storage.notifyChanged();
        }
    }
}
