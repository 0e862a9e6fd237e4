/*
 * Caches one TileSet per id and reuses it while side / 7 is unchanged.
 */
package rendering;

import android.util.SparseArray;

import app.crossword.ui.FontLoader;
import app.crossword.ui.TileSet;

/** Letter tiles per user id, rebuilt only when the side changes (the colour is redrawn in place). */
public final class TileFactory {

	private static final SparseArray<TileSet> tiles = new SparseArray<>();
	private static final SparseArray<Integer> sides = new SparseArray<>();

	private TileFactory() {
	}

	public static synchronized TileSet create(int id, int side, FontLoader fonts, int color) {
		// A tile is side / 7 pixels; at least one.
		side = Math.max(side, 7);
		final TileSet cached = tiles.get(id);
		final Integer cachedSide = sides.get(id);
		// Sides 700 and 706 both give 100-pixel tiles, so the cached set is rebuilt in place; 707
		// gives 101, and a new set replaces the cached one. The stored side is written only when a
		// set is created.
		if (cached != null && cachedSide != null && cachedSide / 7 == side / 7) {
			cached.rebuildTiles(side, fonts, color);
			return cached;
		}
		final TileSet created = new TileSet(side, fonts, color);
		tiles.put(id, created);
		sides.put(id, side);
		return created;
	}
}
