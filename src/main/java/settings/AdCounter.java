/*
 * Holds the one shared house-ad counter, created lazily with 100 resumes to spend, a countdown of
 * 5 pings and lastShown at 0.
 */
package settings;

/**
 * The house-ad counter the start page spends on resume (one unit of remaining a resume, one of
 * countdown a ping, at least 60 s apart). state 0 is idle; 1 pings the Y address, any other the N
 * address. The remote configuration switches an idle counter on (configload.ConfigCompleteListener).
 */
public final class AdCounter {

    private static AdCounter instance = null;

    public int state = 0;
    public int remaining = 100;
    public int countdown = 5;
    public long lastShown = 0L;

    /**
     * The lock keeps two callers from creating two instances.
     */
    public static synchronized AdCounter getInstance() {
        if (instance == null)
            instance = new AdCounter();
        return instance;
    }
}
