package dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the name TextView found once in onCreateViewHolder, so onBindViewHolder only has to set text.
 */
public final class PartnerViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;

    public PartnerViewHolder(View view, TextView textView) {

        super(view);

        nameView = textView;
    }
}
