/*
 * Moves the consent flow on to the ad personalisation page (page type 4) once vendor data is
 * there.
 */
package mcp.consent.ui;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.solmevel.crossword_it.R;

/**
 * The vendor list is there: the flow shows the ad personalisation page, with the saved choices;
 * removeCurrent first takes the current page (the terms) away.
 */
public final class RefreshTask implements Runnable {

    public final ConsentFlowView flowView;
    public final boolean removeCurrent;
    public final Context context;

    public RefreshTask(ConsentFlowView flowView, boolean removeCurrent, Context context) {
        this.flowView = flowView;
        this.removeCurrent = removeCurrent;
        this.context = context;
    }

    @Override
    public final void run() {
        final ConsentFlowView view = this.flowView;
        // A detached flow, or one without consent data, is left unchanged.
        if (view.getParent() == null || view.consentData == null) {
            return;
        }
        // The rules are updated before the page is built, so the new page sees their current
        // values.
        view.consentData.rules.update();
        if (this.removeCurrent) {
            // The current page leaves with the slide-to-bottom animation.
            view.removeCurrentPage(
                    AnimationUtils.loadAnimation(this.context, R.anim.mcp_slide_bottom_out));
            // The stack is emptied, so page 4 is pushed onto an empty stack.
            view.pageStack.clear();
        }
        view.pushPage(4);
    }
}
