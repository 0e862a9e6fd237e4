/*
 * Stores the bottom system-bar inset in the target's bottomInset field, with kind deciding whether
 * target is a ConsentFlowView or a V3MenuLayout. The insets are returned unchanged in every case.
 */
package app.core;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.solmevel.crossword_it.Layouts.V3MenuLayout;

import mcp.consent.ui.ConsentFlowView;

/// Window insets listener; {@code kind} selects the target:
///   (1) the consent form ({@link ConsentFlowView}): keeps the bottom system bar's height free
///       below its pages;
///   (3) the start page's side menu ({@link V3MenuLayout}): keeps the bottom system bar's height
///       free at its bottom.
public final class InsetsListener implements OnApplyWindowInsetsListener {

    public final int kind;
    public final Object target;

    public InsetsListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 1: {
                ConsentFlowView flowView = (ConsentFlowView) this.target;
                int bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                // A new layout is requested only when the height changes, so repeated inset passes
                // with the same value cause no extra layout.
                if (flowView.bottomInset != bottom) {
                    flowView.bottomInset = bottom;
                    flowView.requestLayout();
                }
                return insets;
            }
            case 3: {
                V3MenuLayout menuLayout = (V3MenuLayout) this.target;
                int bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                // Same rule for the menu: an unchanged bottom inset triggers no layout.
                if (menuLayout.bottomInset != bottom) {
                    menuLayout.bottomInset = bottom;
                    menuLayout.requestLayout();
                }
                return insets;
            }
            default:
                return insets;
        }
    }
}
