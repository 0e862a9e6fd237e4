package app.crossword.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextPaint;

import puzzle.Alphabet;

/**
 * Holds two unrelated shapes chosen by kind: kind 0 a plain holder (AdManager's state), kind 1 the
 * 26 letter tiles (primary plain, secondary in the other typeface; size = their colour).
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
        paint.setTypeface((Typeface) dialog.titleTypeface);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint alternativePaint = new TextPaint(paint);
        alternativePaint.setTypeface((Typeface) dialog.typeface);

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
        paint.setTypeface((Typeface) dialog.titleTypeface);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint alternativePaint = new TextPaint(paint);
        alternativePaint.setTypeface((Typeface) dialog.typeface);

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
}
