/*
 * Turns a theme attribute into a colour value, falling back to black.
 */
package theme;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Colours from the theme's attributes.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * The colour the theme gives attr, or opaque black when the theme does not set it.
     */
    public static int resolveColor(Resources.Theme theme, int attr) {
        final TypedValue value = new TypedValue();
        // With resolveRefs true, a chain of references is followed to the final value.
        if (theme.resolveAttribute(attr, value, true)) {
            // A colour literal: data holds the ARGB value itself.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            // A colour state list: its default colour.
            if (value.resourceId != 0) {
                // Loading through the theme lets a colour state list resolve its theme-dependent
                // parts.
                return theme.getResources().getColor(value.resourceId, theme);
            }
        }
        return Color.BLACK;
    }
}
