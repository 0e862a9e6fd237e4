/*
 * Sets an activity's layout and applies the theme's dark primary colour to both system bars
 * through a new PageNavigator; it also tells tablets apart by the system's smallest screen width.
 */
package r2;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

import com.solmevel.crossword_it.R;

/**
 * Page setup: sets an activity's content and gives its system bars the theme's dark primary
 * colour.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static PageNavigator create(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        final TypedValue value = new TypedValue();
        int barColor = Color.BLACK;
        // The last argument resolves references, so value.data holds the colour itself; if the
        // theme lacks the attribute, the bars stay black.
        if (activity.getTheme().resolveAttribute(R.attr.colorPrimaryDark, value, true)) {
            barColor = value.data;
        }
        final PageNavigator navigator = new PageNavigator(barColor, barColor);
        navigator.navigate(activity, 1);
        return navigator;
    }

    /**
     * A tablet has a smallest screen width of 600dp or more.
     */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
