/*
 * Static fields shared across page instances: load binds the store and reads lastVisit from the
 * key LV, and save writes it back, so save has no effect until load has run.
 */
package settings;

import storage.LetterCellsState;

import tools.AppUtils;

/**
 * The start page's settings that outlive the page: the column count of the level list, the time
 * of the user's last activity in the app (seconds; kept in the store under "LV"), the flag that
 * the whole list must be rebound on the next resume (after the data was deleted), and the levels
 * opened since the last resume (at most 10), which are rebound on resume.
 */
public final class PageSettings {

    public static int columnCount = 3;
    public static long lastVisit = 0L;
    public static boolean restoreFlag = false;
    public static int pendingCount = 0;
    /**
     * The array is fixed at 10 entries, and pendingCount tells how many of them are in use.
     */
    public static final int[] pendingPositions = new int[10];

    /** The store lastVisit is kept in; set by the start loader. */
    public static LetterCellsState store = null;

    private PageSettings() {
    }

    public static long now() {
        return AppUtils.nowSeconds();
    }

    /** Reads lastVisit back from the store. */
    public static void load(LetterCellsState state) {
        store = state;
        final String value = ((app.crossword.ui.FontLoader) state.store).get("LV");
        // A missing value keeps the current lastVisit; an unparsable one resets it to 0.
        if (value != null) {
            try {
                lastVisit = Long.parseLong(value);
            } catch (NumberFormatException e) {
                lastVisit = 0L;
            }
        }
    }

    /** Writes lastVisit to the store. */
    public static void save() {
        if (store != null)
            store.setString("LV", Long.toString(lastVisit));
    }
}
