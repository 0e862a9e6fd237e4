/*
 * Callback defaults to doing nothing.
 */
package v4;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the listener told (on the main thread)
 * when initialisation is done. The stand-in has no adapters, so it gets no status, and a listener
 * that does not care need not override the method.
 */
public interface d_2 {
    default void a() {
    }
}
