/*
 * One callback class serves two back targets, chosen by kind. The privacy panel is hidden
 * directly. The consent overlay is looked for among the page's sibling views and told to step
 * back.
 */
package l2;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;

import com.solmevel.crossword_it.AboutSettings.AboutPageV2Layout;

import mcp.consent.ui.ConsentFlowView;

/**
 * System back on the about page; both kinds start disabled. Kind 0 is enabled while the privacy
 * panel shows and closes it. Kind 1 is enabled while the consent overlay shows and steps it back
 * one page (the overlay closes itself, and disables this callback, from its first page).
 */
public final class LayoutListener extends OnBackPressedCallback {
    public final AboutPageV2Layout layout;
    public final int kind;

    public LayoutListener(AboutPageV2Layout layout, int kind) {
        super(false);
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        if (this.kind == 0) {
            // Hides the panel and disables this callback, so the next back press goes to the next
            // callback or to the activity.
            this.layout.adPrefsView.setVisibility(View.GONE);
            setEnabled(false);
            return;
        }
        final ViewGroup parent = (ViewGroup) this.layout.getParent();
        // Searches from the top child down, so the overlay added last is the one that steps back.
        for (int c = parent.getChildCount() - 1; c >= 0; c--) {
            final View child = parent.getChildAt(c);
            if (child instanceof ConsentFlowView) {
                ((ConsentFlowView) child).goBack(false);
                return;
            }
        }
        // No overlay is left to step back.
        setEnabled(false);
    }
}
