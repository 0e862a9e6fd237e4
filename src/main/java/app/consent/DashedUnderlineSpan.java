/*
 * Draws its text unchanged and adds a dashed underline under it. getSize measures the text, keeps
 * the width and sets a dash pattern that fits it. draw reuses a cached underline path and rebuilds
 * it only when the position, baseline or width has moved. getSize must run before draw, because
 * draw takes its width from the value getSize stores.
 */
package app.consent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.style.ReplacementSpan;

import com.solmevel.crossword_it.R;

import ui.ScreenDimens;

import theme.ThemeUtils;

public final class DashedUnderlineSpan extends ReplacementSpan {

    public final float density;
    public final Paint paint;

    public float width;
    public float lastX, lastY;
    public float lastWidth;

    public Path dashPath;

    public DashedUnderlineSpan(final Context context) {
        this.width = 0.0f;
        // The -1 values only seed the change check; the null path alone is enough to force a build
        // on the first draw.
        this.lastX = this.lastY = this.lastWidth = -1.f;
        this.dashPath = null;

        this.density = ScreenDimens.getInstance(context).density;

        this.paint = new Paint();
        this.paint.setColor(ThemeUtils.resolveColor(context.getTheme(),
                R.attr.mcpContentTextColor));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(0.6f * this.density);
    }
    
    @Override
    public final void draw(final Canvas canvas, final CharSequence text,
                     final int start, final int end, final float x, final int top, final int y_baseline,
                     final int bottom, final Paint paint) {
        canvas.drawText(text, start, end, x, (float) y_baseline, paint);

        final float width = this.width;

        // Rebuild only when x, baseline or width moved by more than 0.01, so repeated draws at the
        // same spot reuse one Path.
        if (this.dashPath == null ||
                    Math.abs(x - this.lastX) > 0.01 ||
                    Math.abs(y_baseline - this.lastY) > 0.01 ||
                    Math.abs(width - this.lastWidth) > 0.01) {
            this.lastX = x;
            this.lastY = (float) y_baseline;
            this.lastWidth = width;

            this.dashPath = new Path();
            // The underline sits 3.4 dp below the baseline and runs the full measured width.
            this.dashPath.moveTo(this.lastX, this.lastY + (3.4f * this.density));
            this.dashPath.lineTo(this.lastX + this.width, this.lastY + (3.4f * this.density));
        }

        canvas.drawPath(this.dashPath, this.paint);
    }

    @Override
    public final int getSize(final Paint paint, final CharSequence text, final int start, final int end,
                       final Paint.FontMetricsInt fm) {
        final float computed_width = paint.measureText(text, start, end);

        if (Math.abs(this.width - computed_width) > 0.01) {
            this.width = computed_width;

            // Cuts the width into spaces_count * 2 + 1 equal pieces, so the line starts and ends
            // with a dash. Example at density 1 with width 100: spaces_count is 11, so 23 pieces
            // of about 4.35 px give 12 dashes and 11 gaps. Text narrower than 9 dp gives
            // spaces_count 0 and one solid dash.
            final float space_width = 9.0f * this.density;
            final int spaces_count = (int) (this.width / space_width);
            final float length = this.width / ((float) spaces_count * 2 + 1);
            final DashPathEffect effect = new DashPathEffect(
                    new float[]{length, length}, 0.0f);
            this.paint.setPathEffect(effect);
        }

        // The width is truncated to an int, and fm is left unchanged, so the line height stays as
        // it is.
        return (int) this.width;
    }
}
