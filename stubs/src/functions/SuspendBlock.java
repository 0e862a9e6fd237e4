package functions;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here (its runtime helpers): a block of work a
 * scope runs.
 */
public interface SuspendBlock {
    void invoke();
}
