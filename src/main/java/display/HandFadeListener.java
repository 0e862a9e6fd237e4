/*
 * Listens to the hand view's fade-in animation and, when it ends, starts a delayed fade-out that
 * hides the hand. The help window layout owns the hand view, and this listener reaches it only
 * through that layout. Only the end callback does any work.
 */
package display;

import android.animation.Animator;
import android.view.View;

import com.solmevel.crossword_it.Layouts.HelpWindowLayout;

/**
 * Ends the hand hint of the help window: once the hand has faded in, it stays a moment and fades
 * out, and is then removed from the layout.
 */
public final class HandFadeListener implements Animator.AnimatorListener {

    public final HelpWindowLayout helpWindow;

    public HandFadeListener(HelpWindowLayout helpWindow) {
        this.helpWindow = helpWindow;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The hand is read at the moment the animation ends. It starts fading out 1.5 s later and
        // takes 0.3 s, so it is hidden about 1.8 s after the fade-in ends.
        final View hand = helpWindow.handView;
        // There is nothing to fade when the hand is missing or already hidden.
        if (hand == null || hand.getVisibility() == View.GONE) {
            return;
        }
        // The listener stays on the view's animator, so it is taken off before the fade-out.
        hand.animate().setListener(null).alpha(0.0F).setStartDelay(1500L).setDuration(300L)
            .withEndAction(() -> hand.setVisibility(View.GONE));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
