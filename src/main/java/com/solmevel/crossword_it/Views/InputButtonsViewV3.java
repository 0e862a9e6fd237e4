/*
 * Keeps three pieces of state in step: slots holds each answer letter and the key it came from,
 * keyLetters and keyUsed hold the keyboard, and symbols mirrors the slots for the game. load fills
 * all three for a question and then lays out. Touches and type change slots and keyUsed, after
 * which updateSymbols recomputes symbols; once no empty slot is left, the answer goes to
 * game.onAnswerTyped. Drawing reads only this state and the rectangles that layoutCells computes
 * from the view size.
 */
package com.solmevel.crossword_it.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.crossword.ui.FontLoader;
import app.crossword.ui.TileSet;
import board.Cell;
import common.SymbolsContainer;
import engine.CrosswordGame;
import model.Grid;
import model.WordRange;
import rendering.TileFactory;
import ui.ScreenDimens;

/**
 * The answer of the selected question being typed: a row of slots (slots, one Cell per letter;
 * open = the letter is already in the grid) above two rows of seven letter keys. A tap on a key
 * puts its letter into the first empty slot; a tap on a typed slot gives the letter back to its
 * key. When every slot is full the game checks the answer.
 */
public class InputButtonsViewV3 extends View {

	public static final int KEYS_PER_ROW = 7;

	/**
	 * onDraw and onTouchEvent do nothing while this is null, but load and type read it directly,
	 * so it must be set before they are called.
	 */
	public CrosswordGame game = null;
	/** The answer slots (at most 8). */
	public final Cell[] slots = new Cell[Grid.MAX_LETTERS];
	/** The typed answer and the number of empty slots. */
	public final SymbolsContainer symbols = new SymbolsContainer();
	/** Slots in use: the selected answer's length. */
	public int length = 0;
	/** Letters of the keys ('\0' none, '@' removed by the hint) and which are used by a slot. */
	public final char[] keyLetters = new char[Grid.KEY_COUNT];
	/**
	 * keyUsed[i] is true while some slot holds key i's letter; a used key is drawn shaded without
	 * its letter and ignores further presses.
	 */
	public final boolean[] keyUsed = new boolean[Grid.KEY_COUNT];

	/**
	 * These rectangles are allocated once and reset by layoutCells, so layout and drawing never
	 * create new ones.
	 */
	public final RectF[] slotRects = new RectF[Grid.MAX_LETTERS];
	public final RectF[] keyRects = new RectF[Grid.KEY_COUNT];
	private final RectF glyphRect = new RectF();

	private final Paint slotPaint = new Paint();
	private final Paint openSlotPaint = new Paint();
	private final Paint borderPaint = new Paint();
	private final Paint keyPaint = new Paint();
	private final Paint usedKeyPaint = new Paint();
	private final float density;

	public InputButtonsViewV3(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = ScreenDimens.getInstance(context).density;
		for (int k = 0; k < slots.length; k++) {
			slots[k] = new Cell();
			slotRects[k] = new RectF();
		}
		for (int i = 0; i < keyRects.length; i++) {
			keyRects[i] = new RectF();
		}
		slotPaint.setColor(Color.parseColor("#F8F8EE"));
		openSlotPaint.setColor(Color.parseColor("#C8E6C9"));
		borderPaint.setColor(Color.BLACK);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(Math.max(1.0f, 1.5f * density));
		borderPaint.setAntiAlias(true);
		keyPaint.setColor(Color.WHITE);
		keyPaint.setAntiAlias(true);
		usedKeyPaint.setColor(Color.parseColor("#CFD8DC"));
		usedKeyPaint.setAntiAlias(true);
	}

	/** Shows question q: its open letters in the slots and its keys. */
	public final void load(int q) {
		final Grid grid = game.grid;
		final WordRange range = grid.ranges[q];
		final boolean solved = game.isSolved(q);
		length = grid.answers[q].length;
		// A solved question shows its full answer. Otherwise each slot takes the grid letter at
		// its position, and any letter already there becomes open. Slots past length are cleared
		// and stay unused.
		for (int k = 0; k < slots.length; k++) {
			final Cell cell = slots[k];
			cell.key = -1;
			if (k >= length) {
				cell.letter = '\0';
				cell.open = false;
				continue;
			}
			final char inGrid = game.cells[range.rowOf(k)][range.colOf(k)];
			cell.letter = solved ? grid.answers[q][k] : inGrid;
			cell.open = cell.letter != '\0';
		}
		symbols.letters = new char[length];
		// This runs after the slot loop, which reset every key link to -1, so the rebuild of
		// keyUsed inside setLetters starts with every key free.
		setLetters(grid.letters[q]);
		updateSymbols();
		// Layout depends on length, because the slot row is centred on the answer's width.
		layoutCells();
		invalidate();
	}

	/** Clears the typed letters and gives every key back; open letters stay. */
	public final void reset() {
		// Typed letters are cleared and all keys freed together, which keeps keyUsed consistent
		// with the slots.
		for (int k = 0; k < length; k++) {
			if (!slots[k].open) {
				slots[k].letter = '\0';
			}
			slots[k].key = -1;
		}
		java.util.Arrays.fill(keyUsed, false);
		updateSymbols();
	}

	/** Slot k holds an open letter. */
	public final void setLetter(char letter, int k) {
		// Marking the slot open protects it from taps and reset, and updateSymbols then counts it
		// as filled.
		slots[k].letter = letter;
		slots[k].open = true;
		slots[k].key = -1;
		updateSymbols();
	}

	/** The keys to type with. */
	public final void setLetters(char[] letters) {
		java.util.Arrays.fill(keyLetters, '\0');
		// Letters beyond KEY_COUNT are dropped, and missing ones leave '\0', which drawing and
		// typing skip.
		System.arraycopy(letters, 0, keyLetters, 0, Math.min(letters.length, keyLetters.length));
		java.util.Arrays.fill(keyUsed, false);
		// keyUsed is rebuilt from the slots, so keys already typed stay marked when the key
		// letters change.
		for (int k = 0; k < length; k++) {
			if (slots[k].key >= 0) {
				keyUsed[slots[k].key] = true;
			}
		}
	}

	private void updateSymbols() {
		// The array is reallocated only when length has changed. count ends as the number of empty
		// slots: a five-letter answer with three letters in gives 2.
		if (symbols.letters.length != length) {
			symbols.letters = new char[length];
		}
		symbols.count = 0;
		for (int k = 0; k < length; k++) {
			symbols.letters[k] = slots[k].letter;
			if (slots[k].letter == '\0') {
				symbols.count++;
			}
		}
	}

	@Override
	public final void onMeasure(int widthSpec, int heightSpec) {
		// Takes the spec sizes as given, whatever the mode; layoutCells skips the case where a
		// size is zero.
		setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutCells();
	}

	/** One row of slots and two rows of keys, each a third of the height. */
	private void layoutCells() {
		final int w = getWidth();
		final int h = getHeight();
		// Before the first layout the size is 0, so the rectangles stay empty; onDraw then draws
		// nothing because keyRects[0] has no width.
		if (w <= 0 || h <= 0) {
			return;
		}
		final float pad = 4.0f * density;
		final float rowHeight = (h - 2 * pad) / 3.0f;
		// The slot side fits MAX_LETTERS slots across and one row high, shrunk to 92%. For
		// example, with w 720, h 300 and density 2, pad is 8 and rowHeight 94.67. The slot side is
		// then min(90, 94.67) * 0.92 = 82.8, and a five-letter row starts at (720 - 414) / 2 =
		// 153.
		final float slot = Math.min(w / (float) Grid.MAX_LETTERS, rowHeight) * 0.92f;
		final float slotLeft = (w - slot * length) / 2.0f;
		final float slotTop = pad + (rowHeight - slot) / 2.0f;
		// All slot rectangles are set, even those past length, but only the first length are drawn
		// and hit-tested.
		for (int k = 0; k < slotRects.length; k++) {
			slotRects[k].set(slotLeft + slot * k, slotTop, slotLeft + slot * (k + 1), slotTop + slot);
		}
		final float gap = 0.012f * w;
		// Seven keys and six gaps fill the width inside the padding. Key i sits in column i % 7 of
		// key row i / 7, below the slot row; for example, key 9 lands in column 2 of the lower key
		// row.
		final float keyWidth = (w - 2 * pad - gap * (KEYS_PER_ROW - 1)) / KEYS_PER_ROW;
		final float keyHeight = rowHeight - gap;
		for (int i = 0; i < keyRects.length; i++) {
			final float left = pad + (i % KEYS_PER_ROW) * (keyWidth + gap);
			final float top = pad + rowHeight * (1 + i / KEYS_PER_ROW) + gap / 2;
			keyRects[i].set(left, top, left + keyWidth, top + keyHeight);
		}
	}

	private TileSet tiles() {
		// The glyph size comes from the first key, so tiles are rendered at key size; drawLetter
		// scales each tile into its own box.
		final float glyph = Math.min(keyRects[0].width(), keyRects[0].height()) * 0.8f;
		return TileFactory.create(3, (int) (glyph * 7), FontLoader.getInstance(getContext()), Color.BLACK);
	}

	private void drawLetter(Canvas canvas, TileSet tiles, char letter, RectF box, boolean alternative) {
		// Only A to Z have tiles, so empty '\0' slots and '@' keys draw nothing.
		if (letter < 'A' || letter > 'Z') {
			return;
		}
		// The glyph is a square at 80% of the box's shorter side, centred in the box; alternative
		// selects the tile variant that open slots use.
		final float glyph = Math.min(box.width(), box.height()) * 0.8f;
		glyphRect.set(box.centerX() - glyph / 2, box.centerY() - glyph / 2,
			box.centerX() + glyph / 2, box.centerY() + glyph / 2);
		final Bitmap tile = tiles.getTile(letter, alternative);
		if (tile != null) {
			canvas.drawBitmap(tile, null, glyphRect, null);
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// keyRects[0] has no width until layoutCells has run with a real size, so this check also
		// skips drawing before layout.
		if (game == null || getWidth() <= 0 || keyRects[0].width() <= 0) {
			return;
		}
		final TileSet tiles = tiles();
		for (int k = 0; k < length; k++) {
			canvas.drawRect(slotRects[k], slots[k].open ? openSlotPaint : slotPaint);
			canvas.drawRect(slotRects[k], borderPaint);
			drawLetter(canvas, tiles, slots[k].letter, slotRects[k], slots[k].open);
		}
		final float corner = 6.0f * density;
		for (int i = 0; i < keyRects.length; i++) {
			final char letter = keyLetters[i];
			if (letter < 'A' || letter > 'Z') {
				continue;
			}
			canvas.drawRoundRect(keyRects[i], corner, corner, keyUsed[i] ? usedKeyPaint : keyPaint);
			canvas.drawRoundRect(keyRects[i], corner, corner, borderPaint);
			// A used key keeps its shaded shape but loses its letter, showing that the letter now
			// sits in a slot.
			if (!keyUsed[i]) {
				drawLetter(canvas, tiles, letter, keyRects[i], false);
			}
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Only the press acts; every other action is still consumed, so the gesture stays with
		// this view.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (game == null || game.state != 1 || game.isSolved(game.selectedQuestion)) {
			return true;
		}
		final float x = event.getX();
		final float y = event.getY();
		for (int k = 0; k < length; k++) {
			if (slotRects[k].contains(x, y)) {
				final Cell cell = slots[k];
				// Only a typed letter can be taken back, and freeing its key makes that letter
				// typeable again. A tap on an open or empty slot changes nothing but still
				// consumes the touch.
				if (!cell.open && cell.letter != '\0') {
					if (cell.key >= 0) {
						keyUsed[cell.key] = false;
					}
					cell.letter = '\0';
					cell.key = -1;
					updateSymbols();
					invalidate();
				}
				return true;
			}
		}
		for (int i = 0; i < keyRects.length; i++) {
			if (keyRects[i].contains(x, y)) {
				type(i);
				return true;
			}
		}
		return true;
	}

	/** Key i is pressed: its letter goes to the first empty slot; a full answer is checked. */
	public final void type(int i) {
		final char letter = keyLetters[i];
		// A symbols.count of 0 means every slot is full, so no more letters are taken until a slot
		// is freed.
		if (keyUsed[i] || letter < 'A' || letter > 'Z' || symbols.count == 0) {
			return;
		}
		// Open slots are never empty, so the letter lands in the first slot still to be typed:
		// slots C, empty, T take it at position 1.
		for (int k = 0; k < length; k++) {
			if (slots[k].letter == '\0') {
				slots[k].letter = letter;
				slots[k].key = i;
				keyUsed[i] = true;
				break;
			}
		}
		updateSymbols();
		invalidate();
		// The answer is sent once, when the last empty slot fills. The clone gives the game its
		// own array, which later edits of symbols.letters cannot change.
		if (symbols.count == 0) {
			game.onAnswerTyped(symbols.letters.clone());
		}
	}
}
