package com.solmevel.crossword_it.Grid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import crosswords.CrosswordAdapter;

/**
 * Class that holds a custom RecyclerView.
 */
public class LevelListRecyclerView extends RecyclerView {

    /**
     * Constructor.
     * @param context The context to access to the resources.
     * @param attrs The XML tree with this custom layout attributes.
     */
    public LevelListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // The adapter's dimensions are refreshed before super.onMeasure, so items are measured
        // against current values. An adapter of another type fails the cast, is logged, and
        // measuring goes on.
        Adapter<?> adapter = this.getAdapter();
        if (adapter != null) {
            try {
                ((CrosswordAdapter)adapter).updateDimensions(getContext());
            } catch (Exception e) {
                Log.e("LevelList", "Wrong adapter type");
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
