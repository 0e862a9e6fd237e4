/*
 * Swallows every touch on the view it is attached to.
 */
package ui;

import android.view.MotionEvent;
import android.view.View;

/** Takes every touch on its view, so that nothing under an overlay (the help window) gets it. */
public final class TouchConsumer implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True marks the event handled, so it goes no further.
        return true;
    }
}
