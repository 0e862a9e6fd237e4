/*
 * Binds a LevelItem into its tile view. bind copies the item's kind and number and the adapter's
 * current style into the tile, sets its accessibility text and height, and redraws it. The click
 * listener reads item at tap time, so a tap always opens the most recently bound level.
 */
package crosswords;

import com.solmevel.crossword_it.StartPage;

import androidx.recyclerview.widget.RecyclerView;

import s2.BaseLevelListItem;
import s2.LevelItemStyle;

/** Holds one tile of the level list; a tap opens its level through StartPage.onLevelSelected. */
public final class CrosswordViewHolder extends RecyclerView.ViewHolder {

    public final StartPage page;
    public final BaseLevelListItem tile;
    public LevelItem item = null;

    public CrosswordViewHolder(BaseLevelListItem tile, StartPage page) {
        super(tile);
        this.tile = tile;
        this.page = page;
        tile.setOnClickListener(v -> {
            if (this.item != null)
                this.page.onLevelSelected(this.item.index);
        });
    }

    public final void bind(Object value) {
        final LevelItem level = (LevelItem) value;
        this.item = level;
        final LevelItemStyle style = page.crosswordAdapter.style;
        tile.style = style;
        tile.kind = level.kind;
        tile.number = level.index;
        // Index -1 is the random-level tile; other levels are announced one-based, so index 0
        // reads "Livello 1".
        tile.setContentDescription(level.index < 0 ? "Crea un cruciverba" : "Livello " + (level.index + 1));
        if (style != null) {
            final int height = level.kind == 4 ? style.wideHeight : style.tileSize;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) tile.getLayoutParams();
            // A tile that has never been attached has no layout params, so they are created here.
            // Existing params are reset only when the height differs, because each setLayoutParams
            // call requests a new layout.
            if (params == null) {
                params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                tile.setLayoutParams(params);
            } else if (params.height != height) {
                params.height = height;
                tile.setLayoutParams(params);
            }
        }
        tile.invalidate();
    }
}
