/*
 * Handles the buttons of the purposes page: it records the user's choice through ConsentStorage
 * and then closes the consent flow.
 */
package mcp.consent.ui;

import android.view.View;

import storage.ConsentStorage;

/**
 * The buttons of the purposes page (page 2 from the ads page, 3 from the settings): kind 0 accepts
 * everything, kind 1 saves the choices as they are; both close the flow.
 */
public final class PurposesClickListener implements View.OnClickListener {

    public final ConsentFlowView flowView;
    public final int pageType;
    public final int kind;

    public PurposesClickListener(ConsentFlowView flowView, int pageType, int kind) {
        this.flowView = flowView;
        this.pageType = pageType;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The third argument is true only for kind 0, the accept-everything button. The store call
        // runs before dismiss.
        ConsentStorage.store(this.flowView.consentData, 2, this.kind == 0);
        this.flowView.dismiss();
    }
}
