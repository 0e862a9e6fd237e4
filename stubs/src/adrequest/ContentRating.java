package adrequest;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the maximum ad content rating of the
 * request settings. Only the value the program uses.
 */
public enum ContentRating {
    MAX_AD_CONTENT_RATING_UNSPECIFIED
}
