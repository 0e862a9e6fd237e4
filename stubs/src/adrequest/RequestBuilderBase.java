package adrequest;

import android.os.Bundle;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the part of a request builder that keeps the
 * request's extras. Only the members the program calls.
 */
public abstract class RequestBuilderBase {

    protected Bundle extras = new Bundle();

    public RequestBuilderBase setExtras(Bundle extras) {
        this.extras = new Bundle(extras);
        return this;
    }
}
