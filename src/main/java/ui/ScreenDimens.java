/*
 * Derives every page's pixel sizes from one width, height and density. getInstance seeds the
 * single instance from the display. Each page layout then calls update with its own size, which
 * overwrites all fields at once, so readers see the sizes of whichever page called update last.
 * The header height is computed first because the logo, the buttons and the hint text scale from
 * it, and the crossword takes what the header leaves.
 */
package ui;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen metrics every page lays out with, one instance for the app. It starts from the
 * display; each page layout calls update with the size it is given, which recomputes the sizes
 * derived from it (header, start list paddings and logo, the game page's crossword, question and
 * keyboard rows, the level-end screen).
 */
public final class ScreenDimens {

    /**
     * Shared by all pages; created lazily under the class lock.
     */
    private static ScreenDimens instance = null;

    /** Pixels per dp. */
    public float density;
    /** The size last given to update (at first the display's). */
    public int width;
    public int height;

    /** Height of every page's header bar. */
    public int headerHeight;
    /** Start page: space left and right of the level list, and between header and list. */
    public int sidePadding;
    public int topPadding;
    /** Size of the logo in a header. */
    public int logoWidth;
    public int logoHeight;

    /** Game page: the crossword, the question row and the letter keyboard, stacked below the
     * header; together they fill the height. */
    public int crosswordHeight;
    public int questionHeight;
    public int inputHeight;
    /** Game page: text size of the hint button. */
    public float hintTextSize;

    /** Level-end screen: side of the picture, side of and margin around the corner buttons, text
     * size of the level message and the height kept for the texts below the picture. */
    public int mainImageSize;
    public int topButtonSize;
    public int topButtonMargin;
    public float levelTextSize;
    public int reservedHeight;

    public static synchronized ScreenDimens getInstance(Context context) {
        if (instance == null) {
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            instance = new ScreenDimens();
            instance.update(context, metrics.widthPixels, metrics.heightPixels);
        }
        return instance;
    }

    /** Recomputes every size for a page of w by h pixels. */
    public final void update(Context context, int w, int h) {
        // Density always comes from the context's display, whatever size is passed in.
        final float d = context.getResources().getDisplayMetrics().density;
        density = d;
        width = w;
        height = h;

        // 8.5% of the height, between 52dp and 96dp.
        headerHeight = (int) Math.min(Math.max(0.085f * h, 52.0f * d), 96.0f * d);

        // The list is at most 720dp wide and centred; at least 8dp from the sides.
        sidePadding = (int) Math.max(8.0f * d, (w - 720.0f * d) / 2.0f);
        topPadding = (int) (8.0f * d);
        // The logo is 55% of the header high, four times as wide, and leaves room for the buttons.
        logoHeight = (int) (0.55f * headerHeight);
        // The logo leaves one header height for a button on each side and never goes negative;
        // with w 1080, h 2160 and d 3 the header is 183, the logo 100 high and min(400, 714) = 400
        // wide.
        logoWidth = Math.max(0, Math.min(4 * logoHeight, w - 2 * headerHeight));

        // Keyboard: three rows of keys, a key at most a tenth of the width and 64dp high, rows
        // taking at most 30% of the height. The question row is 1.2 keys high.
        final float keyHeight = Math.min(Math.min(1.3f * w / 10.0f, 64.0f * d), 0.3f * h / 3.0f);
        // With w 1080, h 2160 and d 3 the key is min(140.4, 192, 216) = 140.4, so the keyboard is
        // 445, the question row 168 and the crossword 2160 - 183 - 168 - 445 = 1364.
        inputHeight = (int) (3.0f * keyHeight + 8.0f * d);
        questionHeight = (int) Math.max(1.2f * keyHeight, 48.0f * d);
        // Clamped at zero for pages too short to hold the header and the keyboard.
        crosswordHeight = Math.max(0, h - headerHeight - questionHeight - inputHeight);
        hintTextSize = 0.3f * headerHeight;

        topButtonSize = (int) (0.8f * headerHeight);
        topButtonMargin = (int) (8.0f * d);
        levelTextSize = Math.min(28.0f * d, 0.07f * w);
        reservedHeight = topButtonSize + 2 * topButtonMargin;
        // For w 1080 and h 2160 the picture is min(648, 756) = 648 pixels.
        mainImageSize = (int) Math.min(0.6f * w, 0.35f * h);
    }
}
