/*
 * Retention values for one vendor, with stdRetention -1 when absent.
 */
package app.consent;

import model.IntPair;

public final class RetentionConfig {
    public int stdRetention;
    /**
     * Id/value pairs from parseIntMap, in JSON key order.
     */
    public IntPair[] purposeRetention;
    public IntPair[] specialRetention;
}
