/*
 * Looks up the rate-prompt gaps in a fixed table.
 */
package util;

/**
 * The number of finished levels between two prompts to rate the game. gap(0) is the count before
 * the first prompt; gap(n) follows the n-th prompt, and the gaps grow so that a player who does
 * not rate is asked less and less often.
 */
public final class Intervals {

    private static final int[] GAPS = {3, 5, 8, 13, 21, 34};

    private Intervals() {
    }

    /** Finished levels until the next rate prompt after n prompts (n below 0 counts as 0). */
    public static int gap(int n) {
        // The index is clamped into the table: gap(-2) is 3, and gap(9) stays 34.
        return GAPS[Math.min(Math.max(n, 0), GAPS.length - 1)];
    }
}
