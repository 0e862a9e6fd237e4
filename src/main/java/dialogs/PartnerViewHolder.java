package dialogs;

import android.view.View;
import android.widget.TextView;

import recycler.ItemHolder;

/**
 * Holds the name TextView found once in createHolder, so bindHolder only has to set text.
 */
public final class PartnerViewHolder extends ItemHolder {

    public final TextView nameView;

    public PartnerViewHolder(View view, TextView textView) {

        super(view);

        nameView = textView;
    }
}
