/*
 * Maps a single tap on the crossword to a question and selects it in the game. The tap point is
 * shifted by the grid origin and divided by the cell size to give a row and column, and that
 * cell's two word links pick the question. onDown returns true so the gesture detector keeps
 * tracking and delivers the tap.
 */
package board;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.solmevel.crossword_it.Views.CrosswordView;

import engine.CrosswordGame;

/**
 * Taps on the crossword (kind 0): the tapped cell selects its word. On a cell where two words
 * cross, the word not yet selected is chosen, so a second tap switches direction.
 */
public final class TouchListener extends GestureDetector.SimpleOnGestureListener {

	public final CrosswordView view;
	public final int kind;

	public TouchListener(CrosswordView view, int kind) {
		this.view = view;
		this.kind = kind;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		final CrosswordGame game = view.game;
		if (game == null || view.cellMap == null || view.cellWidth <= 0 || view.cellHeight <= 0) {
			return false;
		}
		final float x = e.getX() - view.gridLeft;
		final float y = e.getY() - view.gridTop;
		if (x < 0 || y < 0) {
			return false;
		}
		// Truncation gives the cell index: x 130 with cellWidth 40 gives column 3. Negative
		// offsets were rejected above, so a point left of the grid is never truncated into column
		// 0.
		final int col = (int) (x / view.cellWidth);
		final int row = (int) (y / view.cellHeight);
		if (row >= view.rowCount || col >= view.columnCount) {
			return false;
		}
		final int[] links = view.cellMap[row][col];
		int question;
		if (links[0] != -1 && links[1] != -1) {
			if (game.selectedQuestion == links[0]) {
				question = links[1];
			}
			else if (game.selectedQuestion == links[1]) {
				question = links[0];
			}
			else {
				// Neither crossing word is selected yet, so wordMap decides which of the two a
				// fresh tap picks.
				question = ((int[][]) view.wordMap)[row][col];
			}
		}
		else {
			question = links[0] != -1 ? links[0] : links[1];
		}
		if (question < 0) {
			return false;
		}
		if (game.state == 2) {
			game.hideHelp();
		}
		game.selectQuestion(question, true);
		return true;
	}
}
