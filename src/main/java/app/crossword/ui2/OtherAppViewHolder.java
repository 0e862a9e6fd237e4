package app.crossword.ui2;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/// View holder for one row of the other-apps list.
public final class OtherAppViewHolder extends RecyclerView.ViewHolder {
    /**
     * onCreateViewHolder sets this right after construction; it is null before then.
     */
    public ConstraintLayout layout;

    public OtherAppViewHolder(View view) {
        super(view);
    }
}
