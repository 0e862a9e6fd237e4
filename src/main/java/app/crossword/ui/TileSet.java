package app.crossword.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.emoji2.text.u_2;

import f5.e0_2;
import f5.r_2;

import java.util.Arrays;

import k0.q0_2;

import k8.j_2;
import k8.w_2;

import l.g1_2;
import l.s_2;

import puzzle.Alphabet;

/**
 * Holds several unrelated shapes chosen by kind. primary, secondary and size mean different things
 * per kind, and each method assumes its own kind.
 */
public final class TileSet {
    public final int kind;

    public Object primary;
    public Object secondary;
    public int size;

    public TileSet(int type, byte unused) {
        this.kind = type;
    }

    public TileSet(int side, FontLoader dialog, int color) {
        this.kind = 1;
        this.size = color;

        // The board is 7 cells across. Example: side 700 gives 100-pixel tiles, 80-pixel text and
        // a baseline at 78.
        int cellSize = side / 7;
        float fontSize = 0.8f * cellSize;
        float yOffset = 0.78f * cellSize;

        Paint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTypeface((Typeface) dialog.second);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint alternativePaint = new TextPaint(paint);
        alternativePaint.setTypeface((Typeface) dialog.first);

        this.primary = new Bitmap[26];
        this.secondary = new Bitmap[26];
        for (int i = 0; i < 26; i++) {
            String str = Alphabet.LETTERS[i];

            ((Bitmap[]) this.primary)[str.charAt(0) - 'A'] = Bitmap.createBitmap(cellSize, cellSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(((Bitmap[]) this.primary)[str.charAt(0) - 'A']);
            canvas.drawText(str, cellSize / 2.0f, yOffset, paint);

            ((Bitmap[]) this.secondary)[str.charAt(0) - 'A'] = Bitmap.createBitmap(cellSize, cellSize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(((Bitmap[]) this.secondary)[str.charAt(0) - 'A']);
            canvas2.drawText(str, cellSize / 2.0f, yOffset, alternativePaint);
        }
    }

    /**
     * Here size holds the last colour drawn, and nothing is redrawn if it is unchanged. The
     * existing bitmaps are reused, so side must give the same cell size as when they were made.
     */
    public final void rebuildTiles(int side, FontLoader dialog, int color) {
        if (this.size == color)
            return;
        this.size = color;

        int cellSize = side / 7;
        float fontSize = 0.8f * cellSize;
        float yOffset = 0.78f * cellSize;

        Paint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTypeface((Typeface) dialog.second);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint alternativePaint = new TextPaint(paint);
        alternativePaint.setTypeface((Typeface) dialog.first);

        for (int i = 0; i < 26; i++) {
            String str = Alphabet.LETTERS[i];

            Canvas canvas = new Canvas(((Bitmap[]) this.primary)[str.charAt(0) - 'A']);
            // Clearing first keeps the old glyph from showing through the new one.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawText(str, cellSize / 2.0f, yOffset, paint);

            Canvas canvas2 = new Canvas(((Bitmap[]) this.secondary)[str.charAt(0) - 'A']);
            canvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas2.drawText(str, cellSize / 2.0f, yOffset, alternativePaint);
        }
    }

    /**
     * '@' has no tile and returns null. Any other character outside A..Z goes out of the array
     * bounds.
     */
    public final Bitmap getTile(char letter, boolean alternative) {
        if (letter == '@')
            return null;
        if (alternative)
            return ((Bitmap[]) this.secondary)[letter - 'A'];
        return ((Bitmap[]) this.primary)[letter - 'A'];
    }

    public TileSet(w_2 request, int code, String message) {
        this.kind = 5;
        this.primary = request;
        this.size = code;
        this.secondary = message;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 5: {
                StringBuilder sb = new StringBuilder();
                // Any protocol other than HTTP_1_0 prints as 1.1. Example: code 404 with "Not
                // Found" gives "HTTP/1.1 404 Not Found".
                if ((w_2) this.primary == w_2.HTTP_1_0) {
                    sb.append("HTTP/1.0");
                } else {
                    sb.append("HTTP/1.1");
                }
                sb.append(' ').append(this.size).append(' ').append((String) this.secondary);
                String sb2 = sb.toString();
                p7.g_2.d(sb2, "StringBuilder().apply(builderAction).toString()");
                return sb2;
            }
            default:
                return super.toString();
        }
    }

    public TileSet(ImageView imageView) {
        this.kind = 4;
        this.size = 0;
        this.primary = imageView;
    }

    public final void tintImage() {
        Drawable drawable = ((ImageView) this.primary).getDrawable();
        if (drawable != null) {
            g1_2.a(drawable);
        }
        Drawable drawable2 = drawable;
        // The tint is applied only when one has been set in secondary.
        if (drawable2 != null && this.secondary != null) {
            s_2.d(drawable2, (j_2) this.secondary, ((ImageView) this.primary).getDrawableState());
        }
    }

    /**
     * Pairs are stored flat as key, value, key, value, so room for i entries needs 2 * i slots.
     */
    public TileSet(int i) {
        this.kind = 2;
        this.primary = new Object[i * 2];
        this.size = 0;
    }

    public final void readAttributes(AttributeSet attributeSet, int defStyleAttr) {
        ImageView imageView = (ImageView) this.primary;
        Context context = imageView.getContext();
        int[] styleable = f.a_2.f;
        u_2 tintArray = u_2.u(context, attributeSet, styleable, defStyleAttr);
        TypedArray typedArray = (TypedArray) tintArray.c;
        q0_2.g(imageView, imageView.getContext(), styleable, attributeSet, (TypedArray) tintArray.c, defStyleAttr);
        try {
            Drawable drawable = imageView.getDrawable();
            // The attribute's drawable is used only when the view has none yet.
            if (drawable == null) {
                int resourceId = typedArray.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = j4.f_2.u(imageView.getContext(), resourceId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                g1_2.a(drawable);
            }
            if (typedArray.hasValue(2)) {
                p0.f_2.c(imageView, tintArray.m(2));
            }
            if (typedArray.hasValue(3)) {
                p0.f_2.d(imageView, g1_2.c(typedArray.getInt(3, -1), null));
            }
        } finally {
            tintArray.x();
        }
    }

    public final void put(Object key, Object value) {
        int required = (this.size + 1) * 2;
        Object[] entries = (Object[]) this.primary;
        // Grows by half plus one; if that is still short, it grows to twice the highest power of
        // two below required. Example: an empty array needs 2, so 1 is too small and it becomes 2.
        if (required > entries.length) {
            int length = entries.length;
            // A negative required means the pair count overflowed int.
            if (required >= 0) {
                int newLength = length + (length >> 1) + 1;
                if (newLength < required) {
                    int last = required - 1;
                    newLength = Integer.highestOneBit(last) << 1;
                }
                // If growth overflows, it is capped at the largest int.
                if (newLength < 0) {
                    newLength = Integer.MAX_VALUE;
                }
                this.primary = Arrays.copyOf(entries, newLength);
            } else {
                throw new AssertionError("cannot store more than MAX_VALUE elements");
            }
        }
        a.a_2.j(key, value);
        Object[] updated = (Object[]) this.primary;
        int count = this.size;
        // Entry n takes slots 2n (key) and 2n + 1 (value).
        int offset = count * 2;
        updated[offset] = key;
        updated[offset + 1] = value;
        this.size = count + 1;
    }

    public final i6.b_2 build() {
        if (!"".isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(""));
        }
        return new i6.b_2(this.size, (Long) this.secondary, (String) this.primary);
    }

    public final e0_2 buildResult() {
        if (((r_2) this.secondary) != null) {
            throw ((r_2) this.secondary).a();
        }
        // The error is checked again after the build; if one is set by then, it is thrown instead
        // of returning the result.
        e0_2 result = e0_2.b(this.size, (Object[]) this.primary, this);
        if (((r_2) this.secondary) != null) {
            throw ((r_2) this.secondary).a();
        }
        return result;
    }
}
