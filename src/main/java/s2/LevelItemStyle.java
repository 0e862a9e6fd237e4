/*
 * A plain holder of measurements and paints computed once per tile size and shared by every tile,
 * so tiles need not allocate while drawing. The RectF fields start empty and bitmaps starts as an
 * empty holder; the paints and the drawable stay null until set.
 */
package s2;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * The look shared by every tile of the level list at the current tile size (made by
 * CrosswordAdapter.updateDimensions): positions in the tile and paints for each kind, for the
 * plain look (LevelListItem) and the bitmap look (NeoLevelListItem).
 */
public final class LevelItemStyle {

    /** Size of a level tile and of the random level's tile (full width). */
    public int tileSize;
    /**
     * Width and height of the full-width random-level tile, kept beside tileSize for that wide
     * tile.
     */
    public int wideWidth;
    public int wideHeight;

    public Drawable placeholderDrawable;
    public RectF drawableBounds = new RectF();
    public RectF itemRect = new RectF();
    public RectF neoItemRect = new RectF();
    public RectF neoInnerRect = new RectF();
    public RectF neoBitmapRect = new RectF();
    public RectF neoBadgeRect = new RectF();

    public float messageX, messageY;
    public float cornerRadius;
    public float numberX, numberY;
    public float numberWideX, numberWideY;
    public float neoNumberX, neoNumberY;

    public Paint messagePaint, defaultPaint, kindOnePaint, kindTwoPaint, kindThreePaint, borderPaint;
    public Paint numberPaintFirst, numberPaint, numberPaintWide0, numberPaintWide;
    public Paint neoFillKind0, neoStrokeKind0, neoFill, neoStroke;
    public TextPaint neoTextKind0, neoTextWideKind0, neoText, neoTextWide;

    public LevelItemBitmaps bitmaps = new LevelItemBitmaps();
}
