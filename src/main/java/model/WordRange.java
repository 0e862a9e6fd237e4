/*
 * Describes the span of one word in the grid: it gives the row and column of each letter and
 * counts the player's letters along the word.
 */
package model;

/**
 * The cells of one word in the grid: a single row (across, orientation 0) or a single column
 * (down, orientation 1), from (startRow, startCol) to (endRow, endCol) inclusive.
 */
public final class WordRange {

	public final int startRow;
	public final int startCol;
	public final int endRow;
	public final int endCol;

	/** The letters the player has in the grid, [row][col], '\0' = empty; set by the game. */
	public char[][] cells = null;

	public WordRange(int startRow, int startCol, int endRow, int endCol) {
		this.startRow = startRow;
		this.startCol = startCol;
		this.endRow = endRow;
		this.endCol = endCol;
	}

	/** 0 for a word along a row, 1 for a word down a column. */
	public final int orientation() {
		// A range on one row with two different columns is across. Every other range, including a
		// single cell, counts as down.
		return startRow == endRow && startCol != endCol ? 0 : 1;
	}

	public final int length() {
		// Exactly one of the differences is non-zero, so (2,3) to (2,6) gives 3 + 1 = 4.
		return Math.max(endRow - startRow, endCol - startCol) + 1;
	}

	/** Row of letter k of the word. */
	public final int rowOf(int k) {
		return orientation() == 0 ? startRow : startRow + k;
	}

	/** Column of letter k of the word. */
	public final int colOf(int k) {
		return orientation() == 0 ? startCol + k : startCol;
	}

	/** Number of cells of the word that already hold a letter. */
	public final int openedCount() {
		// Before the game sets cells, no letter counts as opened.
		if (cells == null) {
			return 0;
		}
		int count = 0;
		for (int k = 0; k < length(); k++) {
			// For example, cells holding 'C', '\0', 'T' along a 3-letter word give 2.
			if (cells[rowOf(k)][colOf(k)] != '\0') {
				count++;
			}
		}
		return count;
	}
}
