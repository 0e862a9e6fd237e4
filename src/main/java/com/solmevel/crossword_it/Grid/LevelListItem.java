/*
 * Draws one entry of the level list, using the style, kind and number fields inherited from
 * BaseLevelListItem. A missing style or kind 5 draws nothing beyond the base view, and kind 4
 * draws a placeholder drawable with a fixed message. Every other kind draws a filled rounded
 * rectangle, then its border, then the 1-based level number.
 */
package com.solmevel.crossword_it.Grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.Locale;

import s2.BaseLevelListItem;

/**
 * Class that holds a visual item of a RecyclerView for the game level list.
 */
public class LevelListItem extends BaseLevelListItem {

    /**
     * Constructor.
     * @param context The context to access to the resources.
     * @param attrs The XML tree with this custom item attributes.
     */
    public LevelListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a style there are no paints or bounds to draw with, so only the base view is
        // drawn.
        if ((style == null) || (kind == 5)) {
            // Nothing to do
            return;
        }
        if (kind == 4) {
            // Placeholder item
            if (style.placeholderDrawable != null) {
                // The drawable's bounds are set again from drawableBounds on every draw, with each
                // float edge truncated to an int.
                style.placeholderDrawable.setBounds((int) style.drawableBounds.left,
                        (int) style.drawableBounds.top,
                        (int) style.drawableBounds.right,
                        (int) style.drawableBounds.bottom);
                style.placeholderDrawable.draw(canvas);
            }

            canvas.drawText("Crea un cruciverba",
                    style.messageX, style.messageY, style.messagePaint);
        } else {
            // Kinds 1, 2 and 3 each have their own fill paint; any other kind, 0 included, keeps
            // defaultPaint.
            Paint actualPaint = style.defaultPaint;
            if (kind == 3) {
                actualPaint = style.kindThreePaint;
            } else if (kind == 2) {
                actualPaint = style.kindTwoPaint;
            } else if (kind == 1) {
                actualPaint = style.kindOnePaint;
            }
            canvas.drawRoundRect(style.itemRect, style.cornerRadius, style.cornerRadius, actualPaint);
            // The border is drawn second so that it lies over the fill, using the same rectangle
            // and radius.
            canvas.drawRoundRect(style.itemRect, style.cornerRadius, style.cornerRadius, style.borderPaint);
            // The label is number + 1, so numbers 0 to 98 show 1 to 99 at the normal position; 99
            // shows "100", and from there the wide position and paints are used. Kind 0 has its
            // own paint in both cases.
            if (number < 99) {
                canvas.drawText(String.format(Locale.US, "%d", number + 1),
                        style.numberX, style.numberY,
                        (kind == 0) ? style.numberPaintFirst : style.numberPaint);
            } else {
                canvas.drawText(String.format(Locale.US, "%d", number + 1),
                        style.numberWideX, style.numberWideY,
                        (kind == 0) ? style.numberPaintWide0 : style.numberPaintWide);
            }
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
