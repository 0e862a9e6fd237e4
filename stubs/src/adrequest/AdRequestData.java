package adrequest;

import android.os.Bundle;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a built request (ad unit and extras), a
 * plain holder.
 */
public final class AdRequestData {

    public final String adUnitId;
    public final Bundle extras;

    public AdRequestData(String adUnitId, Bundle extras) {
        this.adUnitId = adUnitId;
        this.extras = extras;
    }
}
