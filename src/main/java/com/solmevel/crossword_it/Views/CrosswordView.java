/*
 * Lays out and draws a crossword grid from the game state: onMeasure turns the view size, cellMap
 * and the game's word ranges into cell sizes, a centred grid origin, one rectangle per word and a
 * flat list of line segments. onDraw then only paints from those cached values: word backgrounds,
 * the selected word, the lines and one letter tile per filled cell. Layout is rebuilt only when
 * the measured size changes, so game, cellMap and wordRects must be in place before a measure, and
 * onDraw relies on rowCount, columnCount and the geometry that onMeasure stored. Touches go to a
 * gesture detector built around this view.
 */
package com.solmevel.crossword_it.Views;

import app.crossword.ui.TileSet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.solmevel.crossword_it.R;

import androidx.core.view.GestureDetectorCompat;

import board.TouchListener;

import engine.CrosswordGame;

import ui.ScreenDimens;

import rendering.TileFactory;

import app.crossword.ui.FontLoader;

import model.Grid;
import model.WordRange;

/* ----------------------------------------------------------------- */

public class CrosswordView extends View {

    /**
     * Cell links equal to DEFAULT_VALUE - 1, that is -1, mean the cell has no word in that
     * direction. The separator pass in onMeasure compares against this value.
     */
    public static final int DEFAULT_VALUE = 0;

    public ScreenDimens settings = null;
    /**
     * Read once from the theme in the constructor and used only as the fill colour of
     * highlightPaint.
     */
    public final int selectedColor;
    public final Paint backgroundPaint;
    public final Paint linePaint;
    public final Paint highlightPaint;
    public CrosswordGame game = null;
    public GestureDetectorCompat gestureHelper = null;
    /** The grid's [row][col] = {across word, down word} and its first word per cell. */
    public int[][][] cellMap = null;
    public Object wordMap = null;

    /**
     * onMeasure caches the last measured width and height in lastWidth and lastHeight.
     * The -1 start makes the first measure always compute the layout.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;

    /**
     * This rectangle is reused for every letter drawn in onDraw, so no RectF is made per cell.
     */
    public final RectF glyphRect = new RectF();

    /**
     * Copied from cellMap in onMeasure. onDraw loops over these counts, so it sees the size from
     * the last full layout.
     */
    public int rowCount;
    public int columnCount;

    public float cellWidth;
    public float cellHeight;

    /**
     * glyphSize is the side of the square letter tile. The insets centre that square inside a cell
     * that may be wider or taller than it.
     */
    public float glyphSize;
    public float cellInsetX;
    public float cellInsetY;

    /**
     * The start fields equal gridLeft and gridTop. The end fields add the full grid width or
     * height.
     */
    public float gridLeft;
    public float gridTop;
    public float gridStartX;
    public float gridEndX;
    public float gridStartY;
    public float gridEndY;

    /**
     * Rebuilt on every size change. onDraw skips all letters while it is null.
     */
    public TileSet letterRenderer = null;

    /**
     * Entry j is laid out from game.grid.ranges[j], and onDraw highlights entry
     * game.selectedQuestion. Indices must therefore match the ranges.
     */
    public RectF[] wordRects = null;

    /**
     * Counts filled floats, not segments. drawLines reads this many values, 4 per segment.
     */
    public int lineVertexCount;
    /**
     * 600 floats hold 150 segments of (x0, y0, x1, y1). Each range adds 3 segments and each grid
     * cell at most 1; onMeasure makes the array larger when the grid needs more.
     */
    public float[] lineVertices = new float[4 * Grid.MAX_LINES];

    /* --------------------------------------------------------------------------- */

    public CrosswordView(final Context context, final AttributeSet attrs) {

        super(context, attrs);

        // The density from these settings sets the lower and upper bounds of the grid line width.
        this.settings = ScreenDimens.getInstance(context);


        final Resources.Theme theme = context.getTheme();
        final TypedValue tmp = new TypedValue();

        // With resolveRefs true, a reference is followed to its final value, so tmp.data holds the
        // colour itself.
        theme.resolveAttribute(R.attr.cwSelectedWordBlue, tmp, true);
        this.selectedColor = tmp.data;

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(Color.parseColor("#F8F8EE"));
        this.backgroundPaint.setStyle(Paint.Style.FILL);

        this.linePaint = new Paint();
        this.linePaint.setColor(Color.BLACK);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeCap(Paint.Cap.SQUARE);
        this.linePaint.setAntiAlias(true);

        this.highlightPaint = new Paint();
        this.highlightPaint.setColor(this.selectedColor);
        this.highlightPaint.setStyle(Paint.Style.FILL);

        // The listener gets this view, so gestures can act on the grid. The detector only sees
        // events that onTouchEvent passes on.
        this.gestureHelper = new GestureDetectorCompat(context, new TouchListener(this, 0));

    }

    /* --------------------------------------------------------------------------- */

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {

        // Only the size part of each spec is used. The mode is ignored, and the view always takes
        // the full given size.
        final int w = MeasureSpec.getSize(widthSpec);
        final int h = MeasureSpec.getSize(heightSpec);

        // Until the page gives the game nothing is laid out, and the size cache stays unset.
        if (this.game == null || this.wordRects == null || this.cellMap == null) {
            this.setMeasuredDimension(w, h);
            return;
        }
        // This needs at least one row, because the column count is read from row 0.
        this.rowCount = this.cellMap.length;
        this.columnCount = this.cellMap[0].length;

        // New game data at an unchanged size does not pass this check. Layout is only redone if
        // lastWidth or lastHeight no longer match.
        if (w != this.lastWidth || h != this.lastHeight) {

            this.lastWidth = w;
            this.lastHeight = h;

            // This is the largest square cell that fits both ways. For example, w 1000, h 1200 and
            // a 10×10 grid give min(100, 120) = 100.
            final float referenceCellEdgeSize = Math.min(w / (float) this.columnCount, h / (float) this.rowCount);

            /* Grosor de las líneas */
            final float lineWidth = Math.max(
                0.710985f * this.settings.density,
				Math.min(1.066477f * this.settings.density, 0.055f * 0.5f * referenceCellEdgeSize)
			) * 2;

			// The stroke is 2 × (0.0275 × reference edge), clamped between 2 × 0.710985 and 2 ×
			// 1.066477 density units. For example, density 2 and edge 40 give 1.1, which is raised
			// to 1.42197, so the stroke is 2.84394.
			this.linePaint.setStrokeWidth(lineWidth);

			// Grids with 10 or more rows or columns fill the whole view less one line width.
			// Smaller grids use only 85% of it.
			if (Math.max(this.columnCount, this.rowCount) >= 10) {
	            this.cellWidth  = (w - lineWidth) / (float) this.columnCount;
    	        this.cellHeight = (h - lineWidth) / (float) this.rowCount;
    
        	    final float cellSize = Math.min(this.cellWidth, this.cellHeight);
            
	        	// Limite máximo para la dimensión mayor (Ancho o alto), para las cuadrículas más grandes
    	    	this.cellWidth  = Math.min(this.cellWidth,  1.100f * cellSize);
        		this.cellHeight = Math.min(this.cellHeight, 1.080f * cellSize);

        		// Tamaño del glifo (letra)
        		this.glyphSize = Math.min(this.cellWidth, this.cellHeight) * 0.9f;
			}
			else {
	        	// Para cuadrículas más pequeñas
	        	final float  trueReferenceEdgeSize = Math.min((w * 0.85f) / (float) this.columnCount, (h * 0.85f) / (float) this.rowCount);

	        	// Cells start square at the 85% fit. For example, w 800, h 1200 and a 5×5 grid
	        	// give min(136, 204) = 136.
	        	this.cellWidth  = trueReferenceEdgeSize;
	        	this.cellHeight = trueReferenceEdgeSize;
	        	
	        	final float referenceSize = Math.min(this.cellWidth, this.cellHeight);
            
	        	// Limite máximo para el ancho de las celdas
    	    	this.cellWidth  = Math.min(this.cellWidth * 1.1f,  (w * 0.85f) / (float) this.columnCount);
        		// Width may grow by 10%, but never past its own 85% fit, and height stays square.
        		// In the example above, width is min(149.6, 136) = 136, so the glyph fills the
        		// whole cell with zero insets.
        		this.cellHeight = referenceSize;

        		// Tamaño del glifo (letra)
        		this.glyphSize = Math.min(this.cellWidth, this.cellHeight);
			}

            // The insets are never negative, because glyphSize is never larger than either cell
            // side.
            this.cellInsetX = (this.cellWidth - this.glyphSize) * 0.5f;
            this.cellInsetY = (this.cellHeight - this.glyphSize) * 0.5f;

            final float gridWidth  = this.cellWidth * this.columnCount;
            final float gridHeight = this.cellHeight * this.rowCount;

            /* Posicion X e Y del inicio de la cuadricula */
            this.gridTop = (h - gridHeight) * 0.5f;
            // The grid is centred on both axes. Any space left by the caps or the 85% rule is
            // split evenly on each side.
            this.gridLeft = (w - gridWidth) * 0.5f;

            this.gridStartX = this.gridLeft;
            this.gridEndX = this.gridLeft + gridWidth;
            this.gridStartY = this.gridTop;
            this.gridEndY = this.gridTop + gridHeight;

            /* Dibujo de los cuadrados */
            this.lineVertexCount = 0;
            // Each range needs 3 segments and each cell at most 1, at 4 floats per segment. The
            // array only grows, so a smaller grid later reuses the larger buffer.
            final int vertexCapacity = 4 * (3 * this.wordRects.length + this.rowCount * this.columnCount);
            if (this.lineVertices.length < vertexCapacity) {
                this.lineVertices = new float[vertexCapacity];
            }

            // game, cellMap and wordRects must all be set before the first measure. wordRects
            // needs non-null entries and no more entries than game.grid.ranges.
            for (int j = 0; j < this.wordRects.length; j++) {

                // Ranges hold inclusive start and end cells. Adding 1 to the end index gives the
                // far edge of the last cell.
                final WordRange range = this.game.grid.ranges[j];

                this.wordRects[j].left   = this.gridLeft + this.cellWidth * range.startCol;
                this.wordRects[j].right  = this.gridLeft + this.cellWidth * (range.endCol + 1);
                this.wordRects[j].top    = this.gridTop + this.cellHeight * range.startRow;
                this.wordRects[j].bottom = this.gridTop + this.cellHeight * (range.endRow + 1);

				// Orientation 0 draws the top, bottom and left sides and leaves the right side
				// open. Any other orientation draws the left, right and top sides and leaves the
				// bottom open.
				if (range.orientation() == 0) {

                    // Lado superior
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].left;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].top;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].right;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].top;

                    // Lado inferior
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].left;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].bottom;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].right;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].bottom;

                    // Lado izquierdo
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].left;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].top;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].left;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].bottom;
				}
				else {
                    // Lado izquierdo
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].left;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].top;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].left;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].bottom;

                    // Lado derecho
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].right;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].top;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].right;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].bottom;

                    // Lado superior
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].left;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].top;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].right;
                    this.lineVertices[this.lineVertexCount++] = this.wordRects[j].top;
                 }
            }

            // Each cell is {first link, second link}. Only cells where exactly one of the two is
            // -1 get a separator, so cells with both or neither link add nothing.
            final int[][][] links = this.cellMap;

			/* Separaciones entre casillas */
            for (int i = 0; i < this.rowCount; i++) {
                for (int j = 0; j < this.columnCount; j++) {

                    final int[] linkInfo = links[i][j];

					final int srpB = linkInfo[0];
                    final int srpN = linkInfo[1];

					/* Línea inferior de la celda */
                    if (srpB == DEFAULT_VALUE - 1 && srpN != DEFAULT_VALUE - 1) {

                        // The first link is -1 and the second is set. This draws one line across
                        // the bottom edge of cell (i, j).
                        final float bottom = this.gridTop + this.cellHeight * (i + 1);
                        final float lbh = this.gridLeft + this.cellWidth * j;

                        this.lineVertices[this.lineVertexCount++] = lbh;
                        this.lineVertices[this.lineVertexCount++] = bottom;

                        this.lineVertices[this.lineVertexCount++] = lbh + this.cellWidth;
                        this.lineVertices[this.lineVertexCount++] = bottom;

                    /* Línea derecha de la celda */
                    }
                    else if (srpB != DEFAULT_VALUE - 1 && srpN == DEFAULT_VALUE - 1) {

                        // The first link is set and the second is -1. This draws one line down the
                        // right edge of cell (i, j).
                        final float top = this.gridTop + this.cellHeight * i;
                        final float rbh = this.gridLeft + this.cellWidth * (j + 1);

                        this.lineVertices[this.lineVertexCount++] = rbh;
                        this.lineVertices[this.lineVertexCount++] = top;

                        this.lineVertices[this.lineVertexCount++] = rbh;
                        this.lineVertices[this.lineVertexCount++] = top  + this.cellHeight;
                    }
                }
            }

            // The tile set is rebuilt with the new width, so tiles follow the current view size.
            this.letterRenderer = TileFactory.create(2, w, FontLoader.getInstance(this.getContext()), Color.BLACK);

        }

        // The view always reports the full spec sizes, whether or not the layout was rebuilt.
        this.setMeasuredDimension(w, h);
    }

    /* --------------------------------------------------------------------------- */

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // cellMap is not checked here, so drawing relies on the geometry from the last full
        // measure. The paint order is backgrounds, then the selected word over them, then lines,
        // then letters, so lines stay visible over the highlight.
        if (this.game == null || this.wordRects == null) {
            return;
        }

		/* Dibuja el area blanca del crucigrama */

        for (final RectF cell : this.wordRects) {
            // game.selectedQuestion must be a valid index into wordRects for the highlight draw
            // that follows.
            canvas.drawRect(cell, this.backgroundPaint);
        }

		/* Dibuja el rectangulo de seleccion */
        canvas.drawRect(this.wordRects[this.game.selectedQuestion], this.highlightPaint);

		/* Lineas */
        canvas.drawLines(
			this.lineVertices,
			0,
			this.lineVertexCount,
			this.linePaint
		);

		/* Dibuja las casillas con letras */
        if (this.letterRenderer != null) {

            // game.cells must cover rowCount × columnCount. It is indexed [row][column], like
            // cellMap.
            final char[][] letters = this.game.cells;

            for (int i = 0; i < this.rowCount; i++) {
                for (int j = 0; j < this.columnCount; j++) {
                    final char currentLetter = letters[i][j];

                    // The char 0 marks an empty cell, which gets no tile.
                    if (currentLetter == 0) {
                        continue;
                    }

                    // Each letter fills a glyphSize square, offset by the insets from the cell's
                    // top-left corner.
                    this.glyphRect.top = this.gridTop + this.cellHeight * i + this.cellInsetY;
                    this.glyphRect.left = this.gridLeft + this.cellWidth * j + this.cellInsetX;
                    this.glyphRect.bottom = this.glyphRect.top + this.glyphSize;
                    this.glyphRect.right = this.glyphRect.left + this.glyphSize;

					// A null source rect draws the whole tile, scaled into glyphRect.
					canvas.drawBitmap(this.letterRenderer.getTile(currentLetter, false), null, this.glyphRect, null);
                }
            }
        }

    }

    /* --------------------------------------------------------------------------- */

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {

        // The detector sees every event first. Its result does not change what this method
        // returns.
        if (this.gestureHelper != null) {
            this.gestureHelper.onTouchEvent(event);
        }

        // The return value comes only from View's own handling of the event.
        return super.onTouchEvent(event);
    }

    /* --------------------------------------------------------------------------- */

}
