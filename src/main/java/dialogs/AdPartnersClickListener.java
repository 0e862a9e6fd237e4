/*
 * Routes a button click to its AdPartnersDialog by the kind fixed at construction: 0 closes the
 * dialog, 1 picks the consent filter, and every other value picks the legitimate-interest filter.
 */
package dialogs;

import android.view.View;

public final class AdPartnersClickListener implements View.OnClickListener {

    public final int kind;
    public final AdPartnersDialog owner;

    public AdPartnersClickListener(AdPartnersDialog owner, int kind) {

        this.kind = kind;
        this.owner = owner;
    }


    //--------------------------------------------------------------


    @Override
    public final void onClick(View view) {

        switch (kind) {

            case 0:
                owner.dismiss();
                return;

            case 1:
                owner.selectFilter(1);
                return;

            default:
                owner.selectFilter(2);
        }
    }
}
