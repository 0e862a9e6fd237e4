/*
 * A multipurpose holder whose constructor picks a role, recorded in kind, and decides what
 * primary, secondary and size hold. As letter tiles (kind 1), primary and secondary are 26-slot
 * bitmap arrays drawn with two typefaces and size is the text colour; as an ImageView helper (kind
 * 4), primary is the view and secondary an optional TintInfo; as a pair list (kind 2), primary is
 * a flat key/value array and size the pair count. Each method casts the fields to its own role's
 * types, so it only works on a set built for that role. The int-and-byte constructor leaves
 * primary, secondary and size for the caller to fill.
 */
package app.crossword.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintInfo;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import java.util.Arrays;

import puzzle.Alphabet;

public final class TileSet {
    public final int kind;

    public Object primary;
    public Object secondary;
    public int size;

    /**
     * Only kind is set; the other fields stay null or zero until the owner assigns them.
     */
    public TileSet(int type, byte unused) {
        this.kind = type;
    }

    public TileSet(int side, FontLoader fonts, int color) {
        this.kind = 1;
        // The colour is kept in size so that rebuildTiles can tell whether a redraw is needed.
        this.size = color;

        // Tiles fit a grid seven cells wide: side 700 gives cellSize 100, text size 80, a baseline
        // 78 down and text centred at x 50. A side below 7 makes cellSize 0, which
        // Bitmap.createBitmap rejects.
        int cellSize = side / 7;
        float fontSize = 0.8f * cellSize;
        float yOffset = 0.78f * cellSize;

        Paint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTypeface(fonts.titleTypeface);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);

        // Copies every setting of paint and changes only the typeface, so both tile sets share
        // size, colour and alignment.
        Paint alternativePaint = new TextPaint(paint);
        alternativePaint.setTypeface(fonts.typeface);

        this.primary = new Bitmap[26];
        this.secondary = new Bitmap[26];
        for (int i = 0; i < 26; i++) {
            // The slot comes from the entry's first character, not from i, so each entry must
            // begin with an uppercase A to Z.
            String str = Alphabet.LETTERS[i];

            ((Bitmap[]) this.primary)[str.charAt(0) - 'A'] = Bitmap.createBitmap(cellSize, cellSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(((Bitmap[]) this.primary)[str.charAt(0) - 'A']);
            canvas.drawText(str, cellSize / 2.0f, yOffset, paint);

            ((Bitmap[]) this.secondary)[str.charAt(0) - 'A'] = Bitmap.createBitmap(cellSize, cellSize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(((Bitmap[]) this.secondary)[str.charAt(0) - 'A']);
            canvas2.drawText(str, cellSize / 2.0f, yOffset, alternativePaint);
        }
    }

    public final void rebuildTiles(int side, FontLoader fonts, int color) {
        // Only a colour change triggers a redraw; the existing bitmaps keep their size while the
        // text is laid out from the side passed now, with the fonts read again.
        if (this.size == color)
            return;
        this.size = color;

        int cellSize = side / 7;
        float fontSize = 0.8f * cellSize;
        float yOffset = 0.78f * cellSize;

        Paint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTypeface(fonts.titleTypeface);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint alternativePaint = new TextPaint(paint);
        alternativePaint.setTypeface(fonts.typeface);

        for (int i = 0; i < 26; i++) {
            String str = Alphabet.LETTERS[i];

            Canvas canvas = new Canvas(((Bitmap[]) this.primary)[str.charAt(0) - 'A']);
            // Clearing to transparent first removes the old glyph, which drawText alone would only
            // paint over.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawText(str, cellSize / 2.0f, yOffset, paint);

            Canvas canvas2 = new Canvas(((Bitmap[]) this.secondary)[str.charAt(0) - 'A']);
            canvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas2.drawText(str, cellSize / 2.0f, yOffset, alternativePaint);
        }
    }

    public final Bitmap getTile(char letter, boolean alternative) {
        // '@' has no tile and yields null; any other char indexes letter - 'A', so 'a' gives 32
        // and throws ArrayIndexOutOfBoundsException.
        if (letter == '@')
            return null;
        if (alternative)
            return ((Bitmap[]) this.secondary)[letter - 'A'];
        return ((Bitmap[]) this.primary)[letter - 'A'];
    }

    /**
     * secondary stays null until a TintInfo is assigned, and tintImage applies no tint before
     * then.
     */
    public TileSet(ImageView imageView) {
        this.kind = 4;
        this.size = 0;
        this.primary = imageView;
    }

    public final void tintImage() {
        Drawable drawable = ((ImageView) this.primary).getDrawable();
        // The API 21 state fix runs before the colour filter is set, and the filter uses the
        // view's current drawable state.
        if (drawable != null) {
            fixDrawable(drawable);
        }
        Drawable drawable2 = drawable;
        if (drawable2 != null && this.secondary != null) {
            tintDrawable(drawable2, (TintInfo) this.secondary, ((ImageView) this.primary).getDrawableState());
        }
    }

    public TileSet(int i) {
        this.kind = 2;
        // Room for i pairs, since each key/value pair takes two slots.
        this.primary = new Object[i * 2];
        this.size = 0;
    }

    public final void readAttributes(AttributeSet attributeSet, int defStyleAttr) {
        ImageView imageView = (ImageView) this.primary;
        Context context = imageView.getContext();
        int[] styleable = androidx.appcompat.R.styleable.AppCompatImageView;
        TintTypedArray tintArray = TintTypedArray.obtainStyledAttributes(context, attributeSet, styleable, defStyleAttr, 0);
        TypedArray typedArray = tintArray.getWrappedTypeArray();
        ViewCompat.saveAttributeDataForStyleable(imageView, imageView.getContext(), styleable, attributeSet, tintArray.getWrappedTypeArray(), defStyleAttr, 0);
        try {
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                // A drawable from index 1 is loaded only when the view has none yet, and it is set
                // on the view so the later steps act on it.
                int resourceId = typedArray.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = AppCompatResources.getDrawable(imageView.getContext(), resourceId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                fixDrawable(drawable);
            }
            if (typedArray.hasValue(2)) {
                ImageViewCompat.setImageTintList(imageView, tintArray.getColorStateList(2));
            }
            if (typedArray.hasValue(3)) {
                ImageViewCompat.setImageTintMode(imageView, DrawableUtils.parseTintMode(typedArray.getInt(3, -1), null));
            }
        } finally {
            // recycle sits in finally so the styled attributes are released even when a step
            // throws.
            tintArray.recycle();
        }
    }

    public final void put(Object key, Object value) {
        // Grows by half plus one, or to the next power of two when that still falls short: length
        // 4 holding 2 pairs needs 6 and gets 7; length 0 needs 2, gets 1, and highestOneBit(1) <<
        // 1 gives 2.
        int required = (this.size + 1) * 2;
        Object[] entries = (Object[]) this.primary;
        if (required > entries.length) {
            int length = entries.length;
            // A negative required count means (size + 1) * 2 overflowed int.
            if (required >= 0) {
                int newLength = length + (length >> 1) + 1;
                if (newLength < required) {
                    int last = required - 1;
                    newLength = Integer.highestOneBit(last) << 1;
                }
                // A grown length that overflows int is capped at Integer.MAX_VALUE.
                if (newLength < 0) {
                    newLength = Integer.MAX_VALUE;
                }
                this.primary = Arrays.copyOf(entries, newLength);
            } else {
                throw new AssertionError("cannot store more than MAX_VALUE elements");
            }
        }
        // Neither key nor value may be null; the message names the entry.
        if (key == null)
            throw new NullPointerException("null key in entry: null=" + value);
        if (value == null)
            throw new NullPointerException("null value in entry: " + key + "=null");
        // The array grows before the null checks, so a rejected entry can still enlarge it but
        // leaves size unchanged; keys are never compared, so a repeated key is appended as a new
        // pair.
        Object[] updated = (Object[]) this.primary;
        int count = this.size;
        int offset = count * 2;
        updated[offset] = key;
        updated[offset + 1] = value;
        this.size = count + 1;
    }

    /**
     * appcompat keeps its own fix package-private: on API 21 a VectorDrawable takes a tint only
     * after its state has changed once, so the state is flipped and set back.
     */
    private static void fixDrawable(Drawable drawable) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && "android.graphics.drawable.VectorDrawable".equals(drawable.getClass().getName())) {
            int[] originalState = drawable.getState();
            // Flipping to checked from an empty state, or to empty from any other, ensures a real
            // change before the original state is restored.
            if (originalState == null || originalState.length == 0) {
                drawable.setState(new int[] {android.R.attr.state_checked});
            } else {
                drawable.setState(new int[0]);
            }
            drawable.setState(originalState);
        }
    }

    /**
     * The tint of a TintInfo as appcompat applies it (its own method is package-private): a
     * colour filter for the current state, SRC_IN when no mode is set, cleared when neither is set.
     */
    private static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        // The tint is applied only when mutate() returns the drawable itself; when it returns
        // another object the method stops without tinting.
        if (DrawableUtils.canSafelyMutateDrawable(drawable) && drawable.mutate() != drawable)
            return;
        if (tint.mHasTintList || tint.mHasTintMode) {
            PorterDuff.Mode mode = tint.mHasTintMode ? tint.mTintMode : PorterDuff.Mode.SRC_IN;
            // A tint mode without a usable list clears the filter instead of tinting with some
            // default colour.
            if (!tint.mHasTintList || tint.mTintList == null || mode == null) {
                drawable.setColorFilter(null);
            } else {
                // The colour for the given state falls back to 0 when the list has no match for
                // it.
                drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(tint.mTintList.getColorForState(state, 0), mode));
            }
        } else {
            drawable.clearColorFilter();
        }
        // On API 23 and lower the drawable is invalidated so that the new filter gets drawn.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            drawable.invalidateSelf();
        }
    }
}
