/*
 * The adapter for the start page's level grid. The constructor sizes the list from the loaded
 * level data, and getItem hands cached LevelItem objects to CrosswordViewHolder.bind.
 * updateDimensions rebuilds a shared LevelItemStyle whenever the tile size changes. makeStyle
 * precomputes every paint, rectangle and bitmap for both tile looks at one size, so drawing a tile
 * needs no layout maths. Holders read the style when they bind, and visible tiles receive it
 * directly when it changes.
 */
package crosswords;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_it.Grid.LevelListItem;
import com.solmevel.crossword_it.StartPage;

import app.crossword.ui.FontLoader;

import s2.LevelItemStyle;

import settings.LevelData;
import settings.PageSettings;

import ui.LevelSettings;
import ui.ScreenDimens;

/**
 * The start page's level list: one square tile a level (position = level), then a full-width tile
 * for the random level (-1). The tiles' look (style) follows the list's width and column count
 * (updateDimensions, called by LevelListRecyclerView before each measure).
 */
public final class CrosswordAdapter extends RecyclerView.Adapter<CrosswordViewHolder> {

    public final StartPage page;
    public final int itemCount;
    public final LevelKinds cache;
    /**
     * Null until the first updateDimensions, so holders bound before then get no style and keep
     * their default height.
     */
    public LevelItemStyle style = null;

    public CrosswordAdapter(StartPage page) {
        this.page = page;
        final LevelData levels = LevelSettings.instance;
        levels.ensureLoaded();
        // itemCount equals the array's length, made up of levelCount level tiles and one
        // random-level tile: length 31 gives 30 levels and 31 items.
        final int levelCount = ((int[]) ((LevelData) levels.content).content).length - 1;
        this.itemCount = levelCount + 1;
        this.cache = new LevelKinds(page.scrollStore, levelCount);
    }

    /** The tile at position, with its kind read again from the store. */
    public final Object getItem(int position) {
        final LevelItem item = cache.items[position];
        cache.touch(item.index);
        return item;
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // View type 1 marks the last, full-width item; both types use the same holder class, and
        // the type only keeps recycled tiles of the two sizes in separate pools.
        return position == itemCount - 1 ? 1 : 0;
    }

    @Override
    public final CrosswordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CrosswordViewHolder(new LevelListItem(parent.getContext(), null), page);
    }

    @Override
    public final void onBindViewHolder(CrosswordViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    /** Builds the tiles' look for the list's current width; visible tiles take the new size. */
    public final void updateDimensions(Context context) {
        final ScreenDimens dimens = ScreenDimens.getInstance(context);
        // columnCount is clamped to at least 1, so the division below never divides by zero.
        final int columns = Math.max(1, PageSettings.columnCount);
        final int listWidth = dimens.width - 2 * dimens.sidePadding;
        // Integer division drops the remainder: width 1080, side padding 24 and 4 columns give a
        // list width of 1032 and a tile of 258.
        final int tile = listWidth / columns;
        // Rebuilding is skipped when neither the tile size nor the list width changed, because
        // makeStyle allocates new paints and bitmaps every time. A zero tile, from a list narrower
        // than the column count, also keeps the old style.
        if (tile <= 0 || (style != null && style.tileSize == tile && style.wideWidth == listWidth))
            return;
        style = makeStyle(context, dimens.density, tile, listWidth);

        final RecyclerView list = page.crosswordList;
        if (list != null) {
            // Tiles already on screen are updated here rather than waiting for a rebind. Each gets
            // the new style and a height for its kind: kind 4 takes the wide height and every
            // other kind the square tile.
            for (int i = 0; i < list.getChildCount(); ++i) {
                final View child = list.getChildAt(i);
                final RecyclerView.ViewHolder holder = list.getChildViewHolder(child);
                if (holder instanceof CrosswordViewHolder && ((CrosswordViewHolder) holder).item != null) {
                    ((CrosswordViewHolder) holder).tile.style = style;
                    child.getLayoutParams().height =
                            ((CrosswordViewHolder) holder).item.kind == 4 ? style.wideHeight : tile;
                }
            }
        }
    }

    private static Paint fill(int color) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    private static Paint stroke(int color, float width) {
        final Paint paint = fill(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        return paint;
    }

    private static TextPaint text(int color, float size, Typeface typeface) {
        final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /** The y of a baseline that centres paint's text on centerY. */
    private static float baseline(Paint paint, float centerY) {
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so their mean is the text's centre relative to
        // the baseline, and subtracting it puts that centre on centerY. For example, ascent -30
        // and descent 10 give a baseline at centerY + 10.
        return centerY - (metrics.ascent + metrics.descent) / 2.0f;
    }

    private static Bitmap solid(int color) {
        return Bitmap.createBitmap(new int[]{color}, 1, 1, Bitmap.Config.ARGB_8888);
    }

    /**
     * Every size derives from tile, the side of one square, and from density: tile 258 gives a
     * wide height of 154 and number text of 103.2 px.
     */
    public static LevelItemStyle makeStyle(Context context, float density, int tile, int wideWidth) {
        final FontLoader fonts = FontLoader.getInstance(context);
        final Typeface face = fonts.typeface;
        // The bold face is derived from the text face, and the title face is used only for the
        // random-level prompt.
        final Typeface bold = Typeface.create(face, Typeface.BOLD);
        final Typeface title = fonts.titleTypeface;
        final LevelItemStyle s = new LevelItemStyle();
        s.tileSize = tile;
        s.wideWidth = wideWidth;
        s.wideHeight = (int) (0.6f * tile);
        final float margin = 4.0f * density;
        final float center = tile / 2.0f;

        // Plain look: a rounded square per level, its colour telling the state, the number in it.
        s.itemRect.set(margin, margin, tile - margin, tile - margin);
        s.cornerRadius = 8.0f * density;
        s.defaultPaint = fill(Color.WHITE);
        s.kindOnePaint = fill(0xFF81C784);
        s.kindTwoPaint = fill(0xFFFFE082);
        s.kindThreePaint = fill(0xFFCFD8DC);
        s.borderPaint = stroke(0xFF1565C0, 1.5f * density);
        s.numberPaintFirst = text(0xFF1565C0, 0.40f * tile, bold);
        s.numberPaint = text(0xFF37474F, 0.40f * tile, face);
        s.numberPaintWide0 = text(0xFF1565C0, 0.30f * tile, bold);
        s.numberPaintWide = text(0xFF37474F, 0.30f * tile, face);
        s.numberX = center;
        // Baselines are computed from the plain paints and reused for the bold paints of the same
        // size.
        s.numberY = baseline(s.numberPaint, center);
        s.numberWideX = center;
        s.numberWideY = baseline(s.numberPaintWide, center);

        // The random level: an orange full-width button with its prompt.
        s.drawableBounds.set(margin, margin, wideWidth - margin, s.wideHeight - margin);
        final GradientDrawable button = new GradientDrawable();
        button.setColor(0xFFF09E08);
        button.setCornerRadius(s.cornerRadius);
        s.placeholderDrawable = button;
        // The prompt text is 35% of the wide height, capped at 24 dp: wide height 154 at density 3
        // gives min(53.9, 72) = 53.9 px.
        s.messagePaint = text(Color.WHITE, Math.min(0.35f * s.wideHeight, 24.0f * density), title);
        s.messageX = wideWidth / 2.0f;
        s.messageY = baseline(s.messagePaint, s.wideHeight / 2.0f);

        // Bitmap look: the same square with an inner line, a picture per state and the number
        // below it; open levels get a badge.
        s.neoItemRect.set(s.itemRect);
        s.neoInnerRect.set(s.itemRect);
        s.neoInnerRect.inset(3.0f * density, 3.0f * density);
        s.neoBitmapRect.set(0.3f * tile, 0.18f * tile, 0.7f * tile, 0.58f * tile);
        // These rectangles are fractions of tile: the picture spans 30 to 70% across and 18 to 58%
        // down, the badge sits in the top-right corner, and the number's y is at 82%.
        s.neoBadgeRect.set(0.68f * tile, margin, tile - margin, 0.32f * tile - margin);
        s.neoFillKind0 = fill(Color.WHITE);
        s.neoStrokeKind0 = stroke(0xFF1565C0, 1.5f * density);
        s.neoFill = fill(0xFFECEFF1);
        s.neoStroke = stroke(0xFF90A4AE, 1.5f * density);
        s.neoTextKind0 = text(0xFF1565C0, 0.18f * tile, bold);
        s.neoTextWideKind0 = text(0xFF1565C0, 0.15f * tile, bold);
        s.neoText = text(0xFF37474F, 0.18f * tile, face);
        s.neoTextWide = text(0xFF37474F, 0.15f * tile, face);
        s.neoNumberX = center;
        s.neoNumberY = 0.82f * tile;
        s.bitmaps.kindZeroBitmap = solid(0xFF64B5F6);
        s.bitmaps.kindOneBitmap = solid(0xFF81C784);
        s.bitmaps.kindTwoBitmap = solid(0xFFFFD54F);
        s.bitmaps.kindThreeBitmap = solid(0xFFB0BEC5);
        s.bitmaps.badgeBitmap = solid(0xFFF09E08);
        return s;
    }
}
