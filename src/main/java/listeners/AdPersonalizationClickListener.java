/*
 * Handles the two buttons of the ad personalisation page through the flow view that the layout
 * holds.
 */
package listeners;

import android.view.View;

import com.solmevel.mcp.consent.Layouts.AdPersonalLayout;

import mcp.consent.ui.ConsentFlowView;

import storage.ConsentStorage;

/**
 * The buttons of the ad personalisation page: kind 0 accepts everything, saves and closes the
 * flow; kind 1 opens the purposes page.
 */
public final class AdPersonalizationClickListener implements View.OnClickListener {

    public final AdPersonalLayout layout;
    public final int kind;

    public AdPersonalizationClickListener(AdPersonalLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        final ConsentFlowView flowView = this.layout.flowView;
        if (this.kind == 0) {
            // The consent is stored before the flow is dismissed, so closing cannot lose the
            // choice.
            ConsentStorage.store(flowView.consentData, 2, true);
            flowView.dismiss();
        } else {
            // Every kind other than 0 opens the purposes page.
            flowView.pushPage(2);
        }
    }
}
