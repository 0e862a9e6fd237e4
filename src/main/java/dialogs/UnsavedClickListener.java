package dialogs;

import android.view.View;

import storage.ConsentStorage;

public final class UnsavedClickListener implements View.OnClickListener {

    public final int kind;
    public final UnsavedDataDialog owner;


    //--------------------------------------------------------------

    public UnsavedClickListener(UnsavedDataDialog owner, int kind) {

        this.kind = kind;
        this.owner = owner;
    }


    //--------------------------------------------------------------


    @Override
    public final void onClick(View view) {

        // Kind 0 (save) dismisses the flow, stores its consentData, then closes. Every other kind
        // calls goBack(true) and closes. Both paths need flowView to be set.
        if (kind == 0) {
            owner.flowView.dismiss();

            ConsentStorage.store(owner.flowView.consentData, 2, false);

            owner.dismiss();
            return;
        }

        owner.flowView.goBack(true);
        owner.dismiss();
    }
}
