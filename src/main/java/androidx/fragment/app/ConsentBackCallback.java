/*
 * A back-key callback that starts disabled, so the system handles back as usual until its owner
 * enables it while an overlay is shown. For kind 1 it finds the topmost consent form in the start
 * page's global container and moves that form one step back.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;

import com.solmevel.crossword_it.R;

import mcp.consent.ui.ConsentFlowView;

/**
 * The program's own back-key callback, off
 * until an overlay enables it. Kind 1 (owner the start page): the back key steps back in the
 * consent form shown over the page (a ConsentFlowView in start_page_global_container).
 */
public final class ConsentBackCallback extends OnBackPressedCallback {

    public final int kind;
    public final Object owner;

    public ConsentBackCallback(int kind, Object owner) {
        super(false);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (kind) {
            case 1: {
                final ViewGroup container =
                        ((Activity) owner).findViewById(R.id.start_page_global_container);
                if (container == null)
                    return;
                // The search runs from the last child down, so the form drawn on top gets the
                // step. With no form present the back press is still consumed, and nothing
                // happens.
                for (int i = container.getChildCount() - 1; i >= 0; --i) {
                    final View child = container.getChildAt(i);
                    if (child instanceof ConsentFlowView) {
                        ((ConsentFlowView) child).goBack(false);
                        return;
                    }
                }
                return;
            }
            default:
        }
    }
}
