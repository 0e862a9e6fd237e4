/*
 * Holds the two bar colours of a page and reapplies them on each navigate call; that call also
 * records the page shown and picks the icon shade from each colour's luminance.
 */
package r2;

import android.app.Activity;
import android.view.Window;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * The system bars of one page: the colours of the status and navigation bars and, from their
 * brightness, whether the bar icons are drawn dark. An overlay (the consent form) may change the
 * bars; navigate(activity, 1) brings the page's own bars back when the page is shown again.
 */
public final class PageNavigator {

    public final int statusBarColor;
    public final int navigationBarColor;

    /**
     * What the page shows now: 1 is the page itself.
     */
    public int page = 0;

    public PageNavigator(int statusBarColor, int navigationBarColor) {
        this.statusBarColor = statusBarColor;
        this.navigationBarColor = navigationBarColor;
    }

    public final void navigate(Activity activity, int page) {
        this.page = page;
        final Window window = activity.getWindow();
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        // Dark icons only on a light bar, so they stay readable.
        final WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(window, window.getDecorView());
        // If no controller is returned, the colours are still set but the icon shade stays as it
        // was.
        if (controller != null) {
            // Luminance runs from 0 to 1, and above 0.5 a bar counts as light and gets dark icons:
            // white (1.0) gets dark icons and black (0) light ones.
            controller.setAppearanceLightStatusBars(ColorUtils.calculateLuminance(statusBarColor) > 0.5);
            controller.setAppearanceLightNavigationBars(ColorUtils.calculateLuminance(navigationBarColor) > 0.5);
        }
    }
}
