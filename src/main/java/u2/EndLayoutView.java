package u2;

import android.view.View;

import app.crossword.ui.DispatchRunnable;

/** The view of the level-end screen as EndLevelFragment builds it (GameEndLayout). */
public interface EndLayoutView {

    /** Kind 19 rebuilds the screen's view in its fragment; a layout may ignore it. */
    void setDispatcher(DispatchRunnable runnable);

    /** The view itself, to be added to the fragment's frame. */
    View getContentView();

    /** 1 normal screen, 2 rate prompt, 3 the other game; set before the first measure. */
    void setLayoutType(int type);

    /** True on a random level: the screen offers a new crossword. */
    void setRegenMode(boolean on);
}
