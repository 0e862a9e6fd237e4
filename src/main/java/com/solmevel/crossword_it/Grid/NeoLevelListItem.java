/*
 * Draws one level-list entry in a framed look: a filled rounded rectangle, a stroked inner one, a
 * bitmap picked by kind and a "№" number label, all placed by rectangles and coordinates from the
 * inherited style. A missing style, kind 4 or kind 5 draws nothing beyond the base view. Kind 0
 * gets its own paints and an extra badge bitmap.
 */
package com.solmevel.crossword_it.Grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import java.util.Locale;

import s2.BaseLevelListItem;

/**
 * Class that holds a visual item of a RecyclerView for the game level list, with a bitmap look.
 */
public class NeoLevelListItem extends BaseLevelListItem {

    /**
     * Constructor.
     * @param context The context to access to the resources.
     * @param attrs The XML tree with this custom item attributes.
     */
    public NeoLevelListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Without a style there are no rectangles or paints to use, so only the base view is
        // drawn.
        if ((style == null) || (kind == 5) || (kind == 4)) {
            // Nothing to do
            return;
        }
        final Paint usedPaint, innerPaint;
        final TextPaint usedTextPaint, usedTextPaintWide;
        // Kind 0 has its own fill, stroke and text paints; every other kind shares the plain set.
        if (kind == 0) {
            usedPaint = style.neoFillKind0;
            innerPaint = style.neoStrokeKind0;
            usedTextPaint = style.neoTextKind0;
            usedTextPaintWide = style.neoTextWideKind0;
        } else {
            usedPaint = style.neoFill;
            innerPaint = style.neoStroke;
            usedTextPaint = style.neoText;
            usedTextPaintWide = style.neoTextWide;
        }
        canvas.drawRoundRect(style.neoItemRect, style.cornerRadius, style.cornerRadius, usedPaint);
        canvas.drawRoundRect(style.neoInnerRect, style.cornerRadius, style.cornerRadius, innerPaint);
        Bitmap bm;
        // Kinds 0, 2 and 3 have their own bitmap, and any other kind that reaches here falls back
        // to kindOneBitmap. The casts require these fields to hold Bitmap objects.
        if (kind == 3) {
            bm = (Bitmap) style.bitmaps.kindThreeBitmap;
        } else if (kind == 2) {
            bm = (Bitmap) style.bitmaps.kindTwoBitmap;
        } else if (kind == 0) {
            bm = (Bitmap) style.bitmaps.kindZeroBitmap;
        } else {
            bm = (Bitmap) style.bitmaps.kindOneBitmap;
        }
        // A null source rectangle draws the whole bitmap, scaled into neoBitmapRect.
        canvas.drawBitmap(bm, null, style.neoBitmapRect, null);
        if (kind == 0) {
            canvas.drawBitmap((Bitmap) style.bitmaps.badgeBitmap, null, style.neoBadgeRect, null);
        }
        // Locale.ENGLISH keeps the digits ASCII; the label shows number + 1.
        final String numberString = String.format(Locale.ENGLISH, "\u2116 %d", number + 1);
        // Number 998 shows "№ 999" with the normal paint; from 999 on, the label has four or more
        // digits and uses the wide paint at the same position.
        if (number < 999) {
            canvas.drawText(numberString, style.neoNumberX, style.neoNumberY, usedTextPaint);
        } else {
            canvas.drawText(numberString, style.neoNumberX, style.neoNumberY, usedTextPaintWide);
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size part of both specs is used as is and their modes are ignored, so the item takes
        // exactly the sizes it is offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
