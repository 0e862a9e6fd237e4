/*
 * Holds the mutable fields of the shared promotion counter and the format its ping address is
 * built from; the start page and the remote configuration read and write these fields directly.
 */
package promo;

/**
 * The promotion counter the start page makes on its first resume and spends like AdCounter.
 * state 1 to 4 pick the arguments of urlFormat (Y or N, and "" or "12"); state 0 is idle. The
 * remote configuration switches an idle counter on (configload.ConfigCompleteListener).
 */
public final class PromoCounter {

    public static PromoCounter instance = null;

    /** Placeholder address of the promotion ping (the real one is not in the sources). */
    public static String urlFormat = "http://crosswords.example/android_games/api.php?CPR_IT_%s%s=1";

    public int state;
    public int remaining;
    public int countdown;
    public long lastShown;
}
