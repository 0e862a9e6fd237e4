/*
 * Runs one crossword level from loading to the end. The constructor picks the grid text, restores
 * saved progress and marks the level started. User actions then go through selectQuestion,
 * onAnswerTyped, showAnswer and setCell, which update cells and solvedMask, save, and call
 * checkLevelEnd. The page attaches the view fields after construction and they may be null, so
 * every view call checks for null first. Saved progress is one newline-separated string; save
 * writes that layout and restore reads it, so the two must change together.
 */
package engine;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevel.crossword_it.CrosswordPage;
import com.solmevel.crossword_it.GlobalApp;
import com.solmevel.crossword_it.R;
import com.solmevel.crossword_it.Views.CrosswordView;
import com.solmevel.crossword_it.Views.InputButtonsViewV3;
import com.solmevel.crossword_it.Views.QuestionView;

import java.util.Arrays;

import app.crossword.ui.FontLoader;
import helpers.Wrapper;
import model.Grid;
import model.WordRange;
import prefs.LevelStates;
import settings.LevelData;
import settings.PageSettings;
import storage.LetterCellsState;
import ui.LevelSettings;

/**
 * The play of one level: the grid, the letters found so far (cells only ever hold right letters:
 * solved words and opened hints), the solved words (a bit per question), the questions whose keys
 * were trimmed, the hints used, and the selected question. state is 1 in play, 2 while the help
 * window is open, 3 while the question list is open. Progress is kept in the store under
 * LetterCellsState.progressKey(level) after every change; the random level (-1) keeps its grid
 * there too, so clearing that key (reset or regenerate) makes a new one.
 */
public final class CrosswordGame {

	/** The wrong answer stays this long before it is cleared (ms). */
	public static final long WRONG_ANSWER_DELAY = 400L;

	public final CrosswordPage page;
	public final LetterCellsState storage;
	public final Handler handler;
	public final int level;

	public int state = 1;
	public final Grid grid;
	/**
	 * Rows by columns, like the grid, with '\0' for an empty cell. Every WordRange is given this
	 * same array, so their counts see each change.
	 */
	public final char[][] cells;
	/**
	 * Bit q stands for question q.
	 */
	public int solvedMask = 0;
	/**
	 * Only restore and save read or write this field here.
	 */
	public int trimmedMask = 0;
	/**
	 * For each question, the letters given away by hints. showAnswer adds to these counts and
	 * levelScore sums them.
	 */
	public final int[] hintsUsed;
	/**
	 * An index into grid.answers and grid.questions.
	 */
	public int selectedQuestion = 0;

	public CrosswordView crosswordView = null;
	public InputButtonsViewV3 inputButtons = null;
	public QuestionView questionView = null;
	public Wrapper helpWindow = null;
	public TextView useHintButton = null;
	public ImageView openListButton = null;
	public TextView listTitle = null;
	public ImageView regenButton = null;

	public CrosswordGame(CrosswordPage page, int level, LetterCellsState storage, Handler handler) {
		this.page = page;
		this.storage = storage;
		this.handler = handler;

		final LevelData levels = LevelSettings.instance;
		levels.ensureLoaded(page);
		// A level outside -1..levelCount-1 falls back to level 0 rather than failing.
		if (level < -1 || level >= levels.levelCount()) {
			level = 0;
		}
		this.level = level;

		final String saved = ((FontLoader) storage.store).get(LetterCellsState.progressKey(level));
		// The limit of 6 keeps any newlines inside the random level's grid text in the sixth part.
		// Because a positive limit keeps trailing empty strings, a fixed level's save, which ends
		// in a newline, still splits into six parts.
		final String[] parts = saved == null ? null : saved.split("\n", 6);
		String text;
		if (level == -1) {
			// The random level's grid is saved with its progress; without one a new grid is made.
			text = parts != null && parts.length == 6 ? parts[5] : null;
			if (text == null || text.trim().isEmpty()) {
				text = Grid.generate(levels.pool(), GlobalApp.random);
			}
		}
		else {
			text = levels.levelText(level);
		}
		grid = new Grid(text, GlobalApp.random);
		cells = new char[grid.rows][grid.cols];
		// The ranges read letters from this game's cells, so they must point at them before
		// restore or any openedCount call.
		for (WordRange range : grid.ranges) {
			range.cells = cells;
		}
		// One hint count per question, all starting at 0.
		hintsUsed = new int[grid.answers.length];
		// Saved progress is used only when it has at least five parts and the letter line matches
		// the grid size. For example, a 10×12 grid needs exactly 120 characters; otherwise the
		// level starts empty.
		if (parts != null && parts.length >= 5 && parts[0].length() == grid.rows * grid.cols) {
			restore(parts);
		}

		// Opened levels are marked 2 (the start page shows them as started); a solved one stays 1.
		final LevelStates states = (LevelStates) ((FontLoader) storage.store).source;
		final int levelState = states.get(level);
		if ((levelState & 3) != 1 && (levelState & 3) != 2) {
			states.set(level, (levelState & ~3) | 2);
			storage.save();
		}
		// A newly generated random grid is saved at once, so the same grid comes back on the next
		// load even before the first move.
		if (level == -1 && saved == null) {
			save();
		}
	}

	/**
	 * Fills cells, the masks, the hint counts and the keys from the parts that save wrote. Any
	 * number that fails to parse clears cells, masks and hints back to an empty start.
	 */
	private void restore(String[] parts) {
		try {
			for (int r = 0; r < grid.rows; r++) {
				for (int c = 0; c < grid.cols; c++) {
					final char ch = parts[0].charAt(r * grid.cols + c);
					// Only the level's own letter is taken back.
					cells[r][c] = ch == grid.solutionAt(r, c) ? ch : '\0';
				}
			}
			solvedMask = Integer.parseInt(parts[1]);
			trimmedMask = Integer.parseInt(parts[2]);
			// An empty hint part means no counts were saved. Splitting it would give one empty
			// string, which parseInt rejects.
			if (!parts[3].isEmpty()) {
				final String[] hints = parts[3].split(",");
				// Only the overlap between the saved counts and the current number of questions is
				// read, so extra or missing counts are tolerated.
				for (int q = 0; q < hints.length && q < hintsUsed.length; q++) {
					hintsUsed[q] = Integer.parseInt(hints[q]);
				}
			}
			final String[] keys = parts[4].split(",");
			for (int q = 0; q < keys.length && q < grid.letters.length; q++) {
				// A saved key is taken only when its length matches the question's current key,
				// and each '.' in it turns back into '\0'.
				if (keys[q].length() == grid.letters[q].length) {
					grid.letters[q] = keys[q].replace('.', '\0').toCharArray();
				}
			}
		} catch (NumberFormatException e) {
			// Partial reads are undone, so a broken string gives a fresh level rather than a mix
			// of old and new.
			Arrays.stream(cells).forEach(row -> Arrays.fill(row, '\0'));
			solvedMask = 0;
			trimmedMask = 0;
			Arrays.fill(hintsUsed, 0);
		}
	}

	/** Writes the progress of this level to the store (behind, on its executor). */
	public final void save() {
		final StringBuilder sb = new StringBuilder();
		for (char[] row : cells) {
			for (char ch : row) {
				// '\0' is written as '.' so the letter line keeps exactly one character per cell,
				// which restore's length check depends on.
				sb.append(ch == '\0' ? '.' : ch);
			}
		}
		sb.append('\n').append(solvedMask).append('\n').append(trimmedMask).append('\n');
		for (int q = 0; q < hintsUsed.length; q++) {
			sb.append(q == 0 ? "" : ",").append(hintsUsed[q]);
		}
		sb.append('\n');
		for (int q = 0; q < grid.letters.length; q++) {
			sb.append(q == 0 ? "" : ",").append(new String(grid.letters[q]).replace('\0', '.'));
		}
		sb.append('\n');
		if (level == -1) {
			sb.append(grid.text);
		}
		storage.setString(LetterCellsState.progressKey(level), sb.toString());
	}

	/**
	 * One bit per question. For example, 5 questions give (1 << 5) - 1 = 31 (binary 11111). At 32
	 * questions or more the result is -1, meaning all bits set.
	 */
	public final int allSolvedMask() {
		final int count = grid.answers.length;
		return count >= 32 ? -1 : (1 << count) - 1;
	}

	public final boolean isSolved(int question) {
		return (solvedMask & (1 << question)) != 0;
	}

	/* ------------------------------------------------------------------ */
	/* Selection                                                           */

	/** Selects question; its clue, slots and keys are shown. */
	public final void selectQuestion(int question, boolean byUser) {
		// An index out of range is ignored, and the selection stays as it was.
		if (question < 0 || question >= grid.answers.length) {
			return;
		}
		selectedQuestion = question;
		// The input buttons load the new question's slots and keys before the views redraw.
		if (inputButtons != null) {
			inputButtons.load(question);
		}
		updateViews();
	}

	/**
	 * Acts only on the press, and always returns true so the event counts as handled.
	 */
	public final boolean onToPreviousQuestion(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			moveBy(-1);
		}
		return true;
	}

	public final boolean onToNextQuestion(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			moveBy(1);
		}
		return true;
	}

	/** Steps through grid.order by step (±1), to the next unsolved question if there is one. */
	public final void moveBy(int step) {
		// Moving closes the help window first, so the page is back in play mode.
		if (state == 2) {
			hideHelp();
		}
		final int count = grid.order.length;
		// Finds where the selected question sits in the order. If it is not there, pos ends at
		// count and stepping starts from that point.
		int pos = 0;
		while (pos < count && grid.order[pos] != selectedQuestion) {
			pos++;
		}
		// This is the fallback when every question is solved: the plain neighbour in the order.
		int target = grid.order[Math.floorMod(pos + step, count)];
		// Tries up to count steps and wraps both ways with floorMod, so the selected question
		// itself is checked last. For example, with order {2,0,1}, question 0 selected (pos 1) and
		// step -1, it checks order[0]=2, then order[2]=1, then order[1]=0.
		for (int i = 1; i <= count; i++) {
			final int q = grid.order[Math.floorMod(pos + step * i, count)];
			if (!isSolved(q)) {
				target = q;
				break;
			}
		}
		selectQuestion(target, true);
	}

	/* ------------------------------------------------------------------ */
	/* Views                                                               */

	public final void hideHelp() {
		// Only the help state goes back to play. While the question list is open (state 3) it
		// stays open.
		if (state == 2) {
			state = 1;
		}
		if (helpWindow != null && helpWindow.content != null) {
			((View) helpWindow.content).setVisibility(View.GONE);
		}
		updateControls(state == 3);
	}

	public final void updateViews() {
		if (questionView != null) {
			questionView.setText(grid.questions[selectedQuestion]);
		}
		if (crosswordView != null) {
			crosswordView.invalidate();
		}
		if (inputButtons != null) {
			inputButtons.invalidate();
		}
		updateControls(state == 3);
	}

	/** The header: back, list and (random level) regenerate icons and the hint button in play; the
	 * list's title instead of the icons while the question list is open. */
	public final void updateControls(boolean listMode) {
		if (listTitle != null) {
			listTitle.setText(R.string.cp_list_title_questions);
			// The title is only hidden, not removed, so the header keeps its layout.
			listTitle.setVisibility(listMode ? View.VISIBLE : View.INVISIBLE);
		}
		if (useHintButton != null) {
			useHintButton.setVisibility(listMode ? View.INVISIBLE : View.VISIBLE);
		}
		if (openListButton != null) {
			openListButton.setVisibility(listMode ? View.INVISIBLE : View.VISIBLE);
		}
		if (regenButton != null) {
			// The regenerate icon shows only on the random level, and never in list mode.
			regenButton.setVisibility(level == -1 && !listMode ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/* ------------------------------------------------------------------ */
	/* Letters                                                             */

	/** Bit k set: letter k of the selected word is in the grid. */
	public final int getOpenLettersMask() {
		// For example, a 4-letter word with letters 0 and 2 in the grid gives binary 0101 = 5.
		final WordRange range = grid.ranges[selectedQuestion];
		int mask = 0;
		for (int k = 0; k < range.length(); k++) {
			if (cells[range.rowOf(k)][range.colOf(k)] != '\0') {
				mask |= 1 << k;
			}
		}
		return mask;
	}

	/** Puts a right letter into the grid; a word it fills is solved. */
	public final void setCell(int row, int col, char letter) {
		// The letter is written as given, with no check here. markFullWords then marks every word
		// through this cell that is now full, and saving and the end check follow.
		cells[row][col] = letter;
		markFullWords(row, col);
		save();
		checkLevelEnd();
	}

	private void markFullWords(int row, int col) {
		// cellMap lists the questions crossing a cell, with -1 for an empty entry. A word counts
		// as solved once all of its cells are filled.
		for (int q : grid.cellMap[row][col]) {
			if (q != -1 && grid.ranges[q].openedCount() == grid.answers[q].length) {
				solvedMask |= 1 << q;
			}
		}
	}

	/** Writes the selected word's answer into the grid (hint "show answer"). */
	public final void showAnswer() {
		// Help closes first, even when the word is already solved.
		hideHelp();
		final int q = selectedQuestion;
		if (isSolved(q)) {
			return;
		}
		// The hint cost is the number of letters still missing. For example, a 6-letter answer
		// with 2 letters open adds 4.
		hintsUsed[q] += grid.answers[q].length - grid.ranges[q].openedCount();
		solveSelected();
	}

	/** The player typed a whole answer into the slots: right fills the grid, wrong is cleared. */
	public final void onAnswerTyped(char[] typed) {
		final int q = selectedQuestion;
		if (isSolved(q)) {
			return;
		}
		if (Arrays.equals(typed, grid.answers[q])) {
			solveSelected();
			// After a right answer the selection moves on, unless the level is now finished.
			if (solvedMask != allSolvedMask()) {
				moveBy(1);
			}
		}
		else {
			// The wrong entry stays visible for WRONG_ANSWER_DELAY. It is cleared only if the same
			// question is still selected by then.
			handler.postDelayed(() -> {
				if (selectedQuestion == q && inputButtons != null) {
					inputButtons.reset();
					inputButtons.invalidate();
				}
			}, WRONG_ANSWER_DELAY);
		}
	}

	/**
	 * Writes every letter first and then marks the crossing words those letters completed. The
	 * order matters because markFullWords counts filled cells.
	 */
	private void solveSelected() {
		final int q = selectedQuestion;
		final WordRange range = grid.ranges[q];
		for (int k = 0; k < range.length(); k++) {
			cells[range.rowOf(k)][range.colOf(k)] = grid.answers[q][k];
		}
		// The question is marked solved directly, since its own cells are now all filled.
		solvedMask |= 1 << q;
		for (int k = 0; k < range.length(); k++) {
			markFullWords(range.rowOf(k), range.colOf(k));
		}
		if (inputButtons != null) {
			inputButtons.load(q);
		}
		updateViews();
		save();
		checkLevelEnd();
	}

	/** Share of the letters found without hints, 0..1. */
	public final float levelScore() {
		int letters = 0;
		int hints = 0;
		for (int q = 0; q < grid.answers.length; q++) {
			letters += grid.answers[q].length;
			hints += hintsUsed[q];
		}
		return letters == 0 ? 1.0f : Math.max(0.0f, 1.0f - hints / (float) letters);
	}

	private void checkLevelEnd() {
		// Called after every change but acts only once: it returns early until all words are
		// solved, and again once the level is already marked solved.
		if (solvedMask != allSolvedMask()) {
			return;
		}
		final LevelStates states = (LevelStates) ((FontLoader) storage.store).source;
		if ((states.get(level) & 3) == 1) {
			return;
		}
		// Sets the low two bits to 1 (solved) and keeps the higher bits.
		states.set(level, (states.get(level) & ~3) | 1);
		// Solving a level opens the one a row below it on the start page (state 4: open, not yet
		// played), and queues its tile to be redrawn there.
		final int below = level + PageSettings.columnCount;
		// A level a row below, with state 0, gets opened. For example, with 5 columns, solving
		// level 7 opens level 12. The random level (-1) opens nothing.
		if (level >= 0 && states.get(below) == 0) {
			states.set(below, 4);
			// At most ten positions are queued; any more are dropped.
			if (PageSettings.pendingCount < 10)
				PageSettings.pendingPositions[PageSettings.pendingCount++] = below;
		}
		// The level states are saved before the page shows the end with the final score.
		storage.save();
		page.gameEnd(levelScore());
	}
}
