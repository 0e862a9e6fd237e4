/*
 * A bare View holding the three values the level list's adapter assigns before drawing. It draws
 * nothing itself, and until assigned, style is null and kind is 5.
 */
package s2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tile of the level list. The adapter sets the look shared by all tiles (style), the tile's
 * kind (0 open, 1 solved, 2 in progress, 3 locked, 4 the random level, 5 nothing) and the
 * level's number (zero-based); the subclasses draw them.
 */
public class BaseLevelListItem extends View {

    public LevelItemStyle style = null;
    public int kind = 5;
    public int number = 0;

    public BaseLevelListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
