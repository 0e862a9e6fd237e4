/*
 * Removes the page that a new page slid in over, once the slide-in animation ends.
 */
package mcp.consent.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * A new page has slid in over the previous one: the previous page is removed (after the frame
 * that ends the animation).
 */
public final class AnimationEndListener implements Animation.AnimationListener {

    public final ConsentFlowView flowView;
    public final View previousView;
    public final int kind;

    public AnimationEndListener(ConsentFlowView flowView, View previousView, int kind) {
        this.flowView = flowView;
        this.previousView = previousView;
        this.kind = kind;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        final View previous = this.previousView;
        // A page that has become the current page again is left in place. Only a page that is
        // still covered is removed.
        if (previous != null && previous != this.flowView.currentPageView) {
            // The removal is posted, so it runs after this callback returns rather than while the
            // animation is still ending.
            this.flowView.post(() -> this.flowView.removeView(previous));
        }
    }
}
