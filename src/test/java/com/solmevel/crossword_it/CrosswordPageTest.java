/*
 * Plays levels on the game page and checks selection by tap, wrong and right answers, saved
 * progress, level completion and the random level. The static helpers are shared with the help and
 * list tests: open starts the page and waits for its game, tap sends a down and up pair and idles
 * the looper, typeAnswer presses keys through the key view as a player would, and flush waits for
 * the store's writer. Tests that reopen a level always destroy the old page and call flush before
 * open, so the new page sees what the old one saved.
 */
package com.solmevel.crossword_it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solmevel.crossword_it.Views.CrosswordView;
import com.solmevel.crossword_it.Views.InputButtonsViewV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crossword.ui.FontLoader;
import engine.CrosswordGame;
import model.Grid;
import model.WordRange;
import prefs.LevelStates;
import settings.PageSettings;
import storage.LetterCellsState;
import ui.LevelSettings;

/** Playing a level on the game page: select by tap, wrong and right answers, saved progress, end. */
@RunWith(RobolectricTestRunner.class)
public class CrosswordPageTest {

	/** Starts the page for level as the start page does and waits for the app's start. */
	static ActivityController<CrosswordPage> open(int level) {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrosswordPage.class);
		// The level goes in the solmevel.levelToStart extra; these tests pass -1 for the random
		// level.
		intent.putExtra("solmevel.levelToStart", level);
		final ActivityController<CrosswordPage> controller =
			Robolectric.buildActivity(CrosswordPage.class, intent).setup();
		// The game may not be set right after setup, so the loop idles the looper and sleeps in 10
		// ms steps until it is, giving up after 20 seconds.
		final long end = System.currentTimeMillis() + 20_000;
		while (controller.get().game == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(10);
		}
		assertNotNull("the page shows its game", controller.get().game);
		// One more idle runs whatever was posted when the game arrived.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Waits until the store has written everything behind. */
	static void flush(CrosswordPage page) throws InterruptedException {
		// Reads the store's executor as a ThreadPoolExecutor to see both running and queued tasks.
		final ThreadPoolExecutor executor =
			(ThreadPoolExecutor) LetterCellsState.getInstance(page).executor;
		final long end = System.currentTimeMillis() + 5_000;
		// Polls until nothing is active or queued, for at most 5 seconds; awaitTermination serves
		// as a 10 ms wait between checks.
		while (executor.getActiveCount() + executor.getQueue().size() > 0
			&& System.currentTimeMillis() < end) {
			executor.awaitTermination(10, TimeUnit.MILLISECONDS);
		}
	}

	static void tap(View view, float x, float y) {
		final long t = SystemClock.uptimeMillis();
		// Both events sit at the same point, with the up stamped 40 ms after the down and no meta
		// state.
		final MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		final MotionEvent up = MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		// The events are recycled after dispatch, and the idle runs any work the tap posted.
		down.recycle();
		up.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the keys that spell answer into the empty slots (through the key view). */
	static void typeAnswer(InputButtonsViewV3 keyboard, char[] answer) {
		for (int k = 0; k < answer.length; k++) {
			// Open slots already hold their letter and need no key.
			if (keyboard.slots[k].open) {
				continue;
			}
			int key = -1;
			// Takes the first unused key with the needed letter, so a repeated letter uses a
			// different key each time as keys are used up.
			for (int i = 0; i < keyboard.keyLetters.length && key < 0; i++) {
				if (!keyboard.keyUsed[i] && keyboard.keyLetters[i] == answer[k]) {
					key = i;
				}
			}
			assertTrue("a key for " + answer[k], key >= 0);
			tap(keyboard, keyboard.keyRects[key].centerX(), keyboard.keyRects[key].centerY());
		}
	}

	static int levelState(CrosswordPage page, int level) {
		// Digs the per-level state out of the store's source; the tests compare its low two bits
		// or its whole value.
		return ((LevelStates) ((FontLoader) LetterCellsState.getInstance(page).store).source).get(level);
	}

	@Test
	public void playAWordOfLevelOne() throws Exception {
		ActivityController<CrosswordPage> controller = open(0);
		CrosswordPage page = controller.get();
		CrosswordGame game = page.game;
		final Grid grid = game.grid;
		assertEquals(LevelSettings.instance.levelText(0), grid.text);
		assertEquals(grid.questions[game.selectedQuestion].toString(),
			((android.widget.TextView) page.findViewById(R.id.cp_question)).getText().toString());
		// Opening level 0 leaves its state's low two bits at 2; solving all of level 1 below makes
		// them 1.
		assertEquals(2, levelState(page, 0) & 3);

		// A tap on a cell where two words cross selects the crossing word.
		final CrosswordView crossword = page.findViewById(R.id.cp_crossword);
		int row = -1, col = -1;
		// Finds the first cell of the selected word that also belongs to another word:
		// cellMap[r][c][0] holds one question and [1] the other, -1 when there is none.
		for (int r = 0; r < grid.rows && row < 0; r++) {
			for (int c = 0; c < grid.cols && row < 0; c++) {
				if (grid.cellMap[r][c][0] == game.selectedQuestion && grid.cellMap[r][c][1] != -1) {
					row = r;
					col = c;
				}
			}
		}
		assertTrue("the first word crosses another", row >= 0);
		final int down = grid.cellMap[row][col][1];
		// Taps the middle of that cell: with gridLeft 20, cellWidth 50 and col 3, x is 20 plus 3.5
		// cells, 195.
		tap(crossword, crossword.gridLeft + crossword.cellWidth * (col + 0.5f),
			crossword.gridTop + crossword.cellHeight * (row + 0.5f));
		assertEquals(down, game.selectedQuestion);

		// A wrong answer stays a moment and is then cleared.
		final InputButtonsViewV3 keyboard = page.findViewById(R.id.cp_input_buttons);
		final char[] answer = grid.answers[down];
		final char[] wrong = answer.clone();
		// Picks a new first letter that still has a spare key after the rest of the answer has
		// used its keys. Example: with two O keys and one O in the answer's tail, O qualifies as
		// long as the answer does not start with it.
		for (char ch : keyboard.keyLetters) {
			// A letter with a key to spare once the rest of the answer is typed.
			if (ch != answer[0] && ch >= 'A' && ch <= 'Z'
				&& new String(keyboard.keyLetters).replaceAll("[^" + ch + "]", "").length()
				> new String(answer, 1, answer.length - 1).replaceAll("[^" + ch + "]", "").length()) {
				wrong[0] = ch;
				break;
			}
		}
		assertNotEquals(answer[0], wrong[0]);
		typeAnswer(keyboard, wrong);
		assertFalse(game.isSolved(down));
		// After WRONG_ANSWER_DELAY on the looper's clock the wrong letters are cleared from the
		// slots and the crossing cell, so the right answer can be typed into empty slots.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CrosswordGame.WRONG_ANSWER_DELAY));
		assertEquals(answer.length, keyboard.symbols.count);
		assertEquals('\0', game.cells[row][col]);

		// The right answer fills the grid and solves the word.
		typeAnswer(keyboard, answer);
		assertTrue(game.isSolved(down));
		final WordRange range = grid.ranges[down];
		for (int k = 0; k < answer.length; k++) {
			assertEquals(answer[k], game.cells[range.rowOf(k)][range.colOf(k)]);
		}
		// Solving the word moves the selection to another word.
		assertNotEquals(down, game.selectedQuestion);

		// Leaving and reopening the level keeps the solved word.
		controller.pause().stop().destroy();
		flush(page);
		controller = open(0);
		page = controller.get();
		assertTrue(page.game.isSolved(down));
		// The first letter at the range's start shows the saved cells were read back, not only the
		// solved flag.
		assertEquals(answer[0], page.game.cells[range.startRow][range.startCol]);
		// No end dialog shows, since the level still has unsolved words.
		assertNull(page.gameEndDialog);
	}

	@Test
	public void solvingEveryWordMarksTheLevelSolved() throws Exception {
		final CrosswordPage page = open(1).get();
		final CrosswordGame game = page.game;
		final InputButtonsViewV3 keyboard = page.findViewById(R.id.cp_input_buttons);
		// Each unsolved word is selected before typing, so the key view holds that word's slots
		// and keys.
		for (int q : game.grid.order) {
			if (!game.isSolved(q)) {
				game.selectQuestion(q, true);
				typeAnswer(keyboard, game.grid.answers[q]);
			}
		}
		// solvedMask must reach the full mask, after which the level's low bits read 1 and the
		// level PageSettings.columnCount further on reads 4.
		assertEquals(game.allSolvedMask(), game.solvedMask);
		assertEquals(1, levelState(page, 1) & 3);
		assertEquals("the level a row below opens", 4, levelState(page, 1 + PageSettings.columnCount));
		assertNotNull("the end screen shows", page.gameEndDialog);
	}

	@Test
	public void contactSendsMailAndBackLeavesThePageFromPlay() {
		final CrosswordPage page = open(0).get();
		page.findViewById(R.id.cp_contact_us).performClick();
		// The contact button starts a mail intent; the back arrow then finishes the page.
		assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
		page.findViewById(R.id.cp_back_arrow).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void theArrowsStepThroughTheQuestionsInOrder() {
		final CrosswordPage page = open(0).get();
		final CrosswordGame game = page.game;
		game.selectQuestion(game.grid.order[0], true);
		final View next = page.findViewById(R.id.cp_to_next_ques);
		// Taps the arrows at (1, 1), inside their bounds, so the views' own touch handling runs.
		tap(next, 1, 1);
		assertEquals(game.grid.order[1], game.selectedQuestion);
		tap(page.findViewById(R.id.cp_to_prev_ques), 1, 1);
		assertEquals(game.grid.order[0], game.selectedQuestion);
	}

	@Test
	public void theRandomLevelIsKeptUntilRegenerated() throws Exception {
		// open(-1) opens the random level, whose unsolved grid is kept between visits.
		ActivityController<CrosswordPage> controller = open(-1);
		CrosswordPage page = controller.get();
		assertTrue(page.isRandomLevel);
		assertEquals(View.VISIBLE, page.findViewById(R.id.cp_regen_button).getVisibility());
		final String first = page.game.grid.text;

		// Leaving and reopening keeps the unsolved random grid.
		controller.pause().stop().destroy();
		flush(page);
		controller = open(-1);
		page = controller.get();
		assertEquals(first, page.game.grid.text);

		// The regenerate button forgets it, and the page made anew has another grid.
		page.findViewById(R.id.cp_regen_button).performClick();
		// Regenerating forgets the saved grid; idling and flushing let that change reach the store
		// before the next open builds a new grid.
		shadowOf(Looper.getMainLooper()).idle();
		flush(page);
		page = open(-1).get();
		assertNotEquals(first, page.game.grid.text);
	}

	@Test
	public void aSavedRandomGridWithManyLinesIsDrawn() {
		// Two words on every other row of a 15x15 grid: 16 words of 7 letters, none crossing.
		final StringBuilder text = new StringBuilder();
		// Eight rows, 0 to 14 by two, each get two seven-letter words at columns 0 and 8, one
		// tab-separated line per word.
		for (int row = 0; row < 15; row += 2) {
			text.append("A\t").append(row).append("\t0\tCASETTA\tUna piccola casa\n");
			text.append("A\t").append(row).append("\t8\tPALAZZO\tUna grande casa\n");
		}
		// Saves the text under the random level's progress key after five empty lines, so open(-1)
		// loads this grid instead of making one.
		LetterCellsState.getInstance(RuntimeEnvironment.getApplication())
			.setString(LetterCellsState.progressKey(-1), "\n\n\n\n\n" + text);
		final CrosswordPage page = open(-1).get();
		assertEquals(15, page.game.grid.rows);
		// 3 lines a word and 1 a cell of a single word, 4 floats a line.
		final CrosswordView crossword = page.findViewById(R.id.cp_crossword);
		// 16 words of 3 lines each plus 112 single-word cells of 1 line each make 160 lines, that
		// is 640 floats.
		assertEquals(4 * (3 * 16 + 16 * 7), crossword.lineVertexCount);
	}

	@Test
	public void aNumberedLevelHidesTheRegenerateButton() {
		final CrosswordPage page = open(2).get();
		assertFalse(page.isRandomLevel);
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.cp_regen_button).getVisibility());
	}
}
