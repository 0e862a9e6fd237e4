package ads_mobile_sdk;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: why a load failed.
 */
public final class LoadAdError {

    /**
     * The SDK's error also carries a code; this one keeps only a message.
     */
    public final String message;

    public LoadAdError(String message) {
        this.message = message;
    }
}
