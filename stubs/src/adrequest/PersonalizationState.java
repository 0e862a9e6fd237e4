package adrequest;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the publisher's personalisation state of
 * the request settings. Only the value the program uses.
 */
public enum PersonalizationState {
    DEFAULT
}
