/*
 * Mounts a ConsentFlowView over a page and chooses its first page. The view is added to parent and
 * tied to all four edges. The back callback is enabled so it can step the flow back, and only then
 * is the first page pushed or refreshed.
 */
package ui;

import android.content.Context;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import app.consent.VendorList;

import fonts.ConsentFonts;

import mcp.consent.ui.ConsentFlowView;

import pages.PageOwner;

/**
 * Opens the consent flow over a page: a ConsentFlowView filling parent, with the page's back
 * callback enabled (it steps the flow back) and owner told when it closes. Level 1 starts at the
 * terms, 2 at the ad personalisation page (once the vendor list is there), 3 at the purposes
 * (the settings; list must be given). A flow already open in parent is left as it is.
 */
public final class ConsentDialog {

    private ConsentDialog() {
    }

    public static void show(Context context, OnBackPressedCallback backCallback, PageOwner owner,
                            ConstraintLayout parent, int level, VendorList list) {
        // With no parent, nothing is loaded, added or enabled.
        if (parent == null) {
            return;
        }
        // A ConsentFlowView already among the children stops here, so flows are never stacked.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ConsentFlowView) {
                return;
            }
        }
        // Fonts are loaded before the view is built so that its pages can use them.
        ConsentFonts.load(context);

        final ConsentFlowView view = new ConsentFlowView(context);
        view.backCallback = backCallback;
        view.pageOwner = owner;
        view.consentData = list;

        // MATCH_CONSTRAINT with every edge tied to the parent makes the flow fill parent.
        final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        parent.addView(view, params);
        // Asks for the window insets to be dispatched again so that the newly added view receives
        // them.
        ViewCompat.requestApplyInsets(view);

        if (backCallback != null) {
            backCallback.setEnabled(true);
        }

        switch (level) {
            case 1:
                view.pushPage(1);
                break;
            case 3:
                // The purposes page needs the list; without it the view just added is dismissed
                // and no page is pushed.
                if (list == null) {
                    view.dismiss();
                    return;
                }
                // The rules are updated before the purposes page is shown.
                list.rules.update();
                view.pushPage(3);
                break;
            default:
                // Level 2 and any other value end up here.
                view.refresh(false);
                break;
        }
    }
}
