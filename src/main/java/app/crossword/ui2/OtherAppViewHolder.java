package app.crossword.ui2;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import list.ListViewHolder;

/// View holder for one row of the other-apps list.
public final class OtherAppViewHolder extends ListViewHolder {
    /**
     * createHolder sets this right after construction; it is null before then.
     */
    public ConstraintLayout layout;

    public OtherAppViewHolder(View view) {
        super(view);
    }
}
