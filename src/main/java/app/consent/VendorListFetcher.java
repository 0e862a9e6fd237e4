/*
 * Downloads the vendor list JSON, parses it into a new VendorList and publishes it under the lock.
 * getVendorList returns null until the first parse succeeds, and a parse that fails keeps the
 * previous list. Listeners are notified after every response, including empty or failed ones.
 */
package app.consent;

import android.content.Context;

import org.json.JSONException;

import mcp.consent.ui.ConsentState;

import net.ResponseCallback;
import net.UrlLoader;

public final class VendorListFetcher extends ConfigFetcher implements ResponseCallback {

    public VendorList vendorList;

    public VendorListFetcher(final Context context, final ConsentState consentState) {
        super(context, consentState);
        vendorList = null;
    }

    @Override
    public final void fetch() {
        UrlLoader.load(
                this.context,
                "https://cmp.vendor-list.example/mcp-vendor-list-it.json",
                this);
    }

    /**
     * Reads under the same lock that onResponse uses to publish.
     */
    public final VendorList getVendorList() {
        synchronized (this) {
            return vendorList;
        }
    }

    @Override
    public final void onResponse(final String response) {
        synchronized (this) {
            this.fetching = false;
        }

        if (response != null && !response.isEmpty()) {
            try {
                // Parsing into a new instance and swapping it in afterwards means readers never
                // see a half-built list, since parseVendorList appends to its lists.
                VendorList vendor_list = new VendorList();
                vendor_list.parseVendorList(this.context, response);

                synchronized (this) {
                    this.vendorList = vendor_list;
                }
            } catch (JSONException ignored) {
            }
        }

        this.consentState.notifyChanged();
    }
}
