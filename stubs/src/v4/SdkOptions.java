package v4;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the options the SDK is started with. The
 * program sets none, so the stand-in's hold nothing.
 */
public final class SdkOptions {
}
