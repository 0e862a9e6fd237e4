package adrequest;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: builds the request for one ad unit.
 */
public final class AdRequestBuilder extends RequestBuilderBase {

    private final String adUnitId;

    public AdRequestBuilder(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdRequestData build() {
        return new AdRequestData(adUnitId, extras);
    }
}
