package ads_mobile_sdk;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the ad formats. Only the one the program
 * loads.
 */
public enum mo2 {
    INTERSTITIAL
}
