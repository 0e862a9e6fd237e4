package ads_mobile_sdk;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a flag the program switches on after
 * setting the app volume; the stand-in only keeps it.
 */
public final class zi {
    public boolean d = false;
}
