package ads_mobile_sdk;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a plain holder of the started SDK (a ga0),
 * null before it is started.
 */
public final class yg1 {
    public Object a = null;
}
