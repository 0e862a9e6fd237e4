/*
 * Handles the about page's buttons by kind, each opening an action or dialog through the page's
 * activity. Kind 4 may run twice: the listener hands itself to AboutMcpDialog, which calls onClick
 * again once the vendor list is ready.
 */
package l2;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.dialogs.DeleteDataDialog;
import app.dialogs.OtherRequestDialog;

import com.solmevel.crossword_it.AboutSettings.AboutPageV2Layout;

import dialogs.AboutMcpDialog;

import tools.AppUtils;

/**
 * Buttons of the about page. Kind 0: the back arrow (the same as system back). 1: the contact
 * link. 2: "delete data" (DeleteDataDialog). 3: "other request" (OtherRequestDialog). 4: consent
 * settings: the consent overlay, or, while the vendor list is not loaded, AboutMcpDialog, which
 * waits for it and then calls this listener again (with a null view).
 */
public final class ActionClickListener implements View.OnClickListener {
    public final AboutPageV2Layout layout;
    public final int kind;

    public ActionClickListener(AboutPageV2Layout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Goes through the dispatcher, so enabled callbacks such as the privacy panel's
                // run before the activity's own back.
                this.layout.activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 1:
                AppUtils.contactUs(this.layout.getContext());
                return;
            case 2:
                new DeleteDataDialog().show(fragmentManager(), null);
                return;
            case 3:
                new OtherRequestDialog().show(fragmentManager(), null);
                return;
            // Every kind above 3 ends up here. If the overlay is shown nothing more happens;
            // otherwise the dialog waits.
            default:
                if (!this.layout.showConsentFormIfNeeded()) {
                    final AboutMcpDialog dialog = new AboutMcpDialog();
                    // The dialog keeps this listener so it can repeat the tap later with a null
                    // view, which onClick never reads.
                    dialog.clickListener = this;
                    dialog.show(fragmentManager(), null);
                }
        }
    }

    /**
     * Both dialogs are shown without a tag on the activity's support fragment manager.
     */
    private FragmentManager fragmentManager() {
        return this.layout.activity.getSupportFragmentManager();
    }
}
