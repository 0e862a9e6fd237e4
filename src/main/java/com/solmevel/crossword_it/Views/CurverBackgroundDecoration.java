/*
 * Fills the region below a curve with a solid colour. On each size change it rebuilds one closed
 * path: a quadratic curve from the top-left corner to the right edge at 71% of the height above
 * bottomInset, then down to the bottom corners. onDraw only fills that cached path.
 */
package com.solmevel.crossword_it.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/* ----------------------------------------------------------------- */

public class CurverBackgroundDecoration extends View {
    public final Path curvePath;
    public final Paint fillPaint;

    /**
     * The -1 start makes the first measure build the path.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;
    /**
     * This only moves the curve's end height; the fill still reaches the full bottom. The path is
     * rebuilt only when the size changes, so a new inset takes effect at the next size change.
     */
    public int bottomInset = 0;

    public CurverBackgroundDecoration(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.curvePath = new Path();
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.fillPaint.setColor(Color.parseColor("#F09E08"));
        this.fillPaint.setStyle(Paint.Style.FILL);
    }

    /* ----------------------------------------------------------------- */

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(this.curvePath, this.fillPaint);
    }

    /* ----------------------------------------------------------------- */

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The size set by the superclass is replaced by the full spec sizes below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int h = MeasureSpec.getSize(heightMeasureSpec);

        if (w != this.lastWidth || h != this.lastHeight) {
            this.lastWidth = w;
            this.lastHeight = h;

            // For example, h 1000 and bottomInset 100 give 900, so the curve ends at y 639 (900 ×
            // 0.71).
            final int realHeight = h - this.bottomInset;

            // Posición Y base de la curva
            final int curveY = (int) (realHeight * 0.71f);

            // Without this reset, each size change would add a new shape on top of the old one.
            this.curvePath.reset();

            // Curva desde la esquina superior izquierda
            this.curvePath.moveTo(0, 0);
            // The control point sits at 55% of the width and at the end height, so the curve drops
            // from the corner and meets the right edge flat.
            this.curvePath.quadTo((int) (w * 0.55f), curveY, w, curveY);

            // Cerrar el rectángulo en la parte inferior
            this.curvePath.lineTo(w, h);
            // The close goes back to (0, 0), so the area under the curve down to the bottom edge
            // is filled.
            this.curvePath.lineTo(0, h);
            this.curvePath.close();
        }

        // The view always takes the full spec sizes, whatever the superclass measured.
        this.setMeasuredDimension(w, h);
    }

    /* ----------------------------------------------------------------- */

}
