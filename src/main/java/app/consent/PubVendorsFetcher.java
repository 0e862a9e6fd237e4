/*
 * Requests a public config endpoint and turns the reply into a location flag in ConsentState. The
 * flag is saved to preferences and listeners are notified. fetchIfDue in the base class starts the
 * request, and onResponse clears the fetching flag that fetchIfDue set.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import mcp.consent.ui.ConsentState;

import net.ResponseCallback;
import net.UrlLoader;

public final class PubVendorsFetcher extends ConfigFetcher implements ResponseCallback {

    public PubVendorsFetcher(final Context context, final ConsentState consentState) {
        super(context, consentState);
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
        // Cleared first, so a later fetchIfDue can start again whatever the reply holds.
        synchronized (this) {
            this.fetching = false;
        }

        // 0 means no reply and leaves the state untouched. 1 means the reply contains "true", and
        // 2 means any other non-null reply.
        int sign = 0;

        if (response != null) {
            sign = response.contains("true") ? 1 : 2;
        }

        if (sign != 0) {
            final int timestamp = (int) (System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS);
            // Packs the day count since the epoch above 4 low bits that hold the sign. Example:
            // day 10 with sign 2 gives (10 << 4) | 2 = 162.
            consentState.locationFlags = (timestamp << 4) | sign;

            final SharedPreferences.Editor editor = consentState.prefs.edit();
            editor.putInt(ConsentState.LOCATION_KEY, consentState.locationFlags);
            editor.apply();

            consentState.notifyChanged();
        }
    }
}
