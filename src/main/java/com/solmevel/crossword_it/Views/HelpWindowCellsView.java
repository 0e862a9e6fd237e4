/*
 * Draws one word as a row of cellCount boxes sized for Grid.MAX_LETTERS and centred in the view.
 * Cells that are not open show their letter tile, and the selected cell is highlighted. A touch
 * moves the selection to an open cell, and an optional hand view is placed over the second open
 * cell. onDraw stores cellWidth and originX, and onTouch uses them to map a touch x to a cell
 * index, so touches only work after a draw.
 */
package com.solmevel.crossword_it.Views;

import app.crossword.ui.TileSet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import board.Cell;

import model.Grid;
import model.WordRange;

import ui.ScreenDimens;

/* ----------------------------------------------------------------- */
 
public class HelpWindowCellsView extends View implements View.OnTouchListener {
    /**
     * A view that onDraw moves sideways over a cell while it is not GONE. It is hidden with alpha
     * 0 when no cell index fits.
     */
    public View handView = null;

    public Paint backgroundPaint = null;
    public Paint highlightPaint = null;
    public Paint linePaint = null;

    /**
     * Letters are drawn only when both this and puzzle are set. The boxes and lines are drawn
     * either way.
     */
    public TileSet letterRenderer = null;
    public final RectF cellRect = new RectF();

    public int viewWidth = 0;
    public int viewHeight = 0;

    public WordRange puzzle = null;
    public Cell[] cells = null;
    /**
     * Index of the highlighted cell. onTouch changes it only to an in-range open cell.
     */
    public int selectedIndex = 0;
    /**
     * Recomputed on every draw while the hand view is shown.
     */
    public int handCellIndex = 0;
    /**
     * Box count of the current word. Cell width always divides the view by Grid.MAX_LETTERS, so
     * shorter words give a narrower strip, not wider boxes.
     */
    public int cellCount = Grid.MAX_LETTERS;
    /**
     * Set in onDraw and read by onTouch. A value of 0 before the first draw makes onTouch ignore
     * touches.
     */
    public float cellWidth = 0;
    /**
     * The left edge of the centred strip. For example, a width of 1000 with a maximum of 10
     * letters and 7 boxes gives 150.
     */
    public float originX = 0;

    /* ----------------------------------------------------------------- */

    public HelpWindowCellsView(final Context context, final AttributeSet attrs) {

        super(context, attrs);
        this.setOnTouchListener(this);

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.highlightPaint = new Paint();
        this.highlightPaint.setStyle(Paint.Style.FILL);

        this.linePaint = new Paint();
        this.linePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 pixels per density unit, truncated to whole pixels.
        this.linePaint.setStrokeWidth((int) (ScreenDimens.getInstance(context).density * 2.0f));
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);

        this.backgroundPaint.setColor(Color.parseColor("#F8F8EE"));
        this.highlightPaint.setColor(Color.parseColor("#99CCFF"));
        this.linePaint.setColor(Color.BLACK);

    }

    /* ----------------------------------------------------------------- */

    @Override
    public final void onMeasure(final int widthSpec, final int heightSpec) {

        // The size is kept for onDraw, which works out all geometry from it.
        this.viewWidth = MeasureSpec.getSize(widthSpec);
        this.viewHeight = MeasureSpec.getSize(heightSpec);

        this.setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    /* ----------------------------------------------------------------- */

    public final boolean isCellSelectable(final int index) {
        // cells must have at least cellCount entries. An open cell cannot be chosen.
        return !this.cells[index].open;
    }

    /* ----------------------------------------------------------------- */

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final float stroke = this.linePaint.getStrokeWidth() / 2;
        // The width is based on the maximum letter count, so boxes keep one size for any word
        // length.
        this.cellWidth = (float) this.viewWidth / Grid.MAX_LETTERS;

        final float cellRectWidth = this.cellWidth * this.cellCount;
        // This centres the strip: half of the width left over by cellCount boxes goes on each
        // side.
        this.originX = (this.viewWidth - cellRectWidth) / 2;
        canvas.drawRect(originX, 0, originX + cellRectWidth, this.viewHeight, this.backgroundPaint);

        if (this.letterRenderer != null && this.puzzle != null) {

            this.cellRect.top = 0;
            this.cellRect.bottom = this.viewHeight;

            // j rises with i on every pass, so it always equals i, and box i is drawn at position
            // i.
            for (int i = 0, j = 0; i < cellCount; i++) {
                if (!isCellSelectable(i) || i == this.selectedIndex) {
                    // Only the selected cell and cells with letters get a rectangle. Open,
                    // unselected cells show only the background.
                    this.cellRect.left = this.originX + this.cellWidth * j;
                    this.cellRect.right = this.originX + this.cellWidth * (j + 1);

                    // The highlight is drawn before the letter, so a letter in the selected cell
                    // stays visible.
                    if (i == this.selectedIndex) {
                        canvas.drawRect(this.cellRect, this.highlightPaint);
                    }

				    /* Dibuja la letra de la celda */
                    if (!isCellSelectable(i)) {
                        // Only cells that are not open have their letter drawn.
                        final char chr = this.cells[i].letter;
                        canvas.drawBitmap(this.letterRenderer.getTile(chr, false), null, this.cellRect, null);
                    }
                }

                // The counter moves for skipped cells too, so later boxes keep their positions.
                j++;
            }
        }

        // The frame is inset by half the stroke so its outer edge lies inside the strip and view.
        canvas.drawRect(this.originX + stroke, stroke, this.originX + this.cellWidth * this.cellCount - stroke, this.viewHeight - stroke, this.linePaint);

        // cellCount - 1 lines mark the inner box edges. The frame supplies the outer two.
        for (int i = 1; i < cellCount; i++) {
            final float x = this.originX + this.cellWidth * i;
            canvas.drawLine(x, 0, x, this.viewHeight, this.linePaint);
        }

        // This needs cells to be set, because isCellSelectable dereferences it even when puzzle is
        // null.
        if (this.handView != null && this.handView.getVisibility() != View.GONE) {
            // The index resets to 0 before each search, so a word with fewer than two open cells
            // puts the hand on the first box.
            this.handCellIndex = 0;

            // k starts at 1, so the first visible cell is skipped and the second one is taken.
            // With fewer than two visible cells, handCellIndex stays 0.
            int k = 1;

            // Find the second cell for which isCellSelectable is true
            for (int j = 0; j < this.cellCount; j++) {
                if (isCellSelectable(j) && k-- == 0) {
                    this.handCellIndex = j;
                    break;
                }
            }

            // The index is always below cellCount unless cellCount is 0 or less, which is the only
            // case that hides the hand.
            if (this.handCellIndex >= 0 && this.handCellIndex < this.cellCount) {
                // The arrow sits 3.3% of a cell into cell handCellIndex. E.g. originX 150, cellWidth
                // 100, index 2 gives 353.3.
                this.handView.setTranslationX(this.originX + this.cellWidth * (this.handCellIndex + 0.033f));
            }
			else {
                // Alpha is only set here. A later draw with a valid index moves the view but does
                // not set alpha back.
                this.handView.setAlpha(0);
            }

        }

    }

    /* ----------------------------------------------------------------- */

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {

        // Only the press is handled; moves and releases fall through to the false return.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            final float x = event.getX();

            // Touches left of the strip, or any touch before the first draw or without data, are
            // ignored.
            if (x >= this.originX && this.cellWidth > 0 && this.puzzle != null && this.cells != null) {

                // Truncation maps x to a box. For example, originX 150, cellWidth 100 and x 372
                // give index 2.
                final int index = (int) ((x - this.originX) / this.cellWidth);

                // Touches past the last box, on the selected cell or on a cell that is not open
                // change nothing and cause no redraw.
                if (index >= 0 && index < this.cellCount && index != this.selectedIndex && isCellSelectable(index)) {
                    this.selectedIndex = index;
                    this.invalidate();
                }
            }

            // Every press returns true, hit or not, so the view keeps receiving the rest of the
            // gesture.
            return true;
        } 

        // Events other than a press are not consumed here.
        return false;
    }

    /* ----------------------------------------------------------------- */

}
