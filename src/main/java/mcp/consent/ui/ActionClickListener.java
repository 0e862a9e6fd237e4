/*
 * Passes the consent flow's buttons, chosen by kind, to the flow view and to the shared
 * ConsentState.
 */
package mcp.consent.ui;

import android.view.View;

/**
 * Buttons of the consent flow: kind 0 accepts the terms (consent 1 from today) and goes on, kind 1
 * steps back one page, kind 2 closes the more-information panel.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final ConsentFlowView flowView;
    public final int kind;

    public ActionClickListener(ConsentFlowView flowView, int kind) {
        this.flowView = flowView;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                final ConsentState state = ConsentState.instance;
                // With no ConsentState instance the acceptance is not recorded, but the flow still
                // refreshes.
                if (state != null) {
                    state.setConsent(1, ConsentState.today());
                }
                this.flowView.refresh(true);
                break;
            }
            case 1:
                this.flowView.goBack(false);
                break;
            // Every kind other than 0 and 1 closes the more-information panel.
            default:
                this.flowView.closeMoreInfo();
                break;
        }
    }
}
