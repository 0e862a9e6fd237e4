/*
 * Removes the flow's more-information panel once its slide-out animation has finished.
 */
package mcp.consent.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The more-information panel has slid out: it is removed, so another can open.
 */
public final class SlideOutListener extends AnimatorListenerAdapter {

    public final ConsentFlowView flowView;
    public final int kind;

    public SlideOutListener(ConsentFlowView flowView, int kind) {
        this.flowView = flowView;
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        final View panel = this.flowView.moreInfoView;
        if (panel != null) {
            // The listener is cleared, so later animations on the same view do not call back here.
            panel.animate().setListener(null);
            this.flowView.removeView(panel);
            // Setting the field to null marks that no panel is open.
            this.flowView.moreInfoView = null;
        }
    }
}
