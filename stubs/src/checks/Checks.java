package checks;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here (its runtime checks): the error for a
 * property read before it was set.
 */
public final class Checks {

    private Checks() {
    }

    public static void throwUninitialized(String name) {
        throw new IllegalStateException("property " + name + " has not been initialized");
    }
}
