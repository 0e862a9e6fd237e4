/*
 * Turns touches on views into actions chosen by kind: kinds 0 and 1 call moveBy(-1) or moveBy(1)
 * on the CrosswordPage's game, and any other kind hands the view, the event and the target to
 * l00.a.
 */
package app.crossword.ui2;

import ads_mobile_sdk.l00;
import ads_mobile_sdk.us2;

import android.view.MotionEvent;
import android.view.View;

import com.solmevel.crossword_it.CrosswordPage;

/// Touch listener shared by several views; {@code kind} selects the behaviour.
/// Kinds 0 and 1 step the crossword page by -1 / +1 on touch-down.
public final class TouchDispatchListener implements View.OnTouchListener {

    public final int kind;
    public final Object target;

    public TouchDispatchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.kind) {
            case 0: {
                CrosswordPage page = (CrosswordPage) this.target;
                // 0 == MotionEvent.ACTION_DOWN
                if (page.game != null && event.getAction() == 0) {
                    view.performClick();
                    page.game.moveBy(-1);
                }
                // True is returned for every action, so the view consumes the whole gesture; the
                // move and performClick happen only on the down event, and only once a game
                // exists.
                return true;
            }
            case 1: {
                CrosswordPage page = (CrosswordPage) this.target;
                if (page.game != null && event.getAction() == 0) {
                    view.performClick();
                    page.game.moveBy(1);
                }
                return true;
            }
            default: {
                return l00.a((us2) this.target, view, event);
            }
        }
    }
}
