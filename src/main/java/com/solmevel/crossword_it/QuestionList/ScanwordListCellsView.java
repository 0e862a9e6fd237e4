/*
 * Draws one row of answer cells for a single question: a filled background, highlighted when the
 * question is the game's selected one, an outline with cell dividers, and small letter tiles for
 * letters the player has entered. onMeasure derives cellSize from the available width, and onDraw
 * uses it for every coordinate. The grid, gameState, question and the three paints are assigned
 * outside this class, and drawing is skipped until cellPaint is set.
 */
package com.solmevel.crossword_it.QuestionList;

import app.crossword.ui.TileSet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import model.WordRange;

import model.Grid;

import engine.CrosswordGame;

import ui.ScreenDimens;

public class ScanwordListCellsView extends View {

    public Grid grid;
    public CrosswordGame gameState;
    /**
     * Index into both grid.answers and grid.ranges.
     */
    public int question;

    public int cellSize;

    public int width = -1;

    public Paint highlightPaint = null;
    public Paint cellPaint = null;
    public Paint gridPaint = null;
    /**
     * Reused on each draw to avoid allocating a rectangle per tile.
     */
    public final RectF cellRect = new RectF();

    public ScanwordListCellsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A null cellPaint means the view is not configured yet; once it is set, highlightPaint
        // and gridPaint are used without checks.
        if (cellPaint == null) {
            return;
        }
        int letterCount = grid.answers[question].length;
        // Tiles are inset by a tenth of the cell on every side; e.g. a 40px cell gives a 4px inset
        // and a 32x32 tile.
        int tilePadding = cellSize / 10;

        WordRange range = grid.ranges[question];
        TileSet tileSet = gameState.crosswordView.letterRenderer;
        char[][] userLetters = gameState.cells;

        if (question != gameState.selectedQuestion) {
            canvas.drawRect(0, 0, cellSize * letterCount, cellSize, cellPaint);
        } else {
            canvas.drawRect(0, 0, cellSize * letterCount, cellSize, highlightPaint);
        }
        //  Draw the grid rectangles
        float half = gridPaint.getStrokeWidth() / 2.0f;

        // The outline is inset by half the stroke width so the stroke falls inside the view
        // instead of being clipped.
        canvas.drawRect(half, half, cellSize * letterCount - half,
                cellSize - half, gridPaint);
        //  Draw vertical dividing lines
        for (int i = 1; i < letterCount; ++i) {
            // Only the inner boundaries are drawn, because the outer edges come from the outline
            // above.
            canvas.drawLine(cellSize * i, 0, cellSize * i,
                    cellSize, gridPaint);
        }
        if (userLetters != null && tileSet != null) {
            //  Update drawing in clues only when available
            int cellIndex = 0;
            // The range is walked row by row, and cellIndex counts the cells visited, so the n-th
            // cell of the word is drawn in the n-th box whether the word runs across or down.
            for (int r = range.startRow; r <= range.endRow; ++r) {
                for (int c = range.startCol; c <= range.endCol; ++c, ++cellIndex) {
                    char letter = userLetters[r][c];
                    // The null character marks a cell with no entered letter, which is left empty.
                    if (letter != '\0') {
                        //  Draw small image of letter on the clue
                        cellRect.top = tilePadding;
                        cellRect.bottom = cellSize - tilePadding;
                        cellRect.left = cellIndex * cellSize + tilePadding;
                        cellRect.right = (cellIndex + 1) * cellSize - tilePadding;
                        canvas.drawBitmap(tileSet.getTile(letter, false),
                                null /* src */, cellRect, null /* paint */);
                    }
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view's height is always one cell; the width is taken from the spec size.
        width = MeasureSpec.getSize(widthMeasureSpec);
        //  Cells take about an eighth of the width, at most 40dp
        cellSize = Math.min((int)(40 * ScreenDimens.getInstance(getContext()).density), (int)(width * 0.95f / Grid.MAX_LETTERS));

        // cellSize is the smaller of 40dp and 95% of the width split across Grid.MAX_LETTERS
        // cells; e.g. at density 2 the cap is 80px, and narrower widths make the second term win.
        setMeasuredDimension(width, cellSize);
    }
}
