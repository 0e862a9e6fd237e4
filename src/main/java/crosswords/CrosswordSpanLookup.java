/*
 * Span sizes for GridLayoutManager. itemCount must be kept equal to the adapter's count; while it
 * stays 0, no position matches and every item spans one column.
 */
package crosswords;

import androidx.recyclerview.widget.GridLayoutManager;

import settings.PageSettings;

/** The level tiles take one column each; the random level's tile (the last item) a whole row. */
public final class CrosswordSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public int itemCount = 0;

    @Override
    public final int getSpanSize(int position) {
        return position == itemCount - 1 ? PageSettings.columnCount : 1;
    }
}
