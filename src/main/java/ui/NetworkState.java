/*
 * Wraps the connectivity service to answer whether a network is connected right now.
 */
package ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection now.
 */
public final class NetworkState {

    public final ConnectivityManager manager;

    private NetworkState(ConnectivityManager manager) {
        this.manager = manager;
    }

    public static NetworkState from(Context context) {
        // The service may be null; isConnected then always answers false.
        return new NetworkState(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public final boolean isConnected() {
        if (this.manager == null) {
            return false;
        }
        final NetworkInfo info = this.manager.getActiveNetworkInfo();
        // With no active network the info is null, which also counts as not connected.
        return info != null && info.isConnected();
    }
}
