/*
 * Drives the help window that the hint button opens on level one and checks its three helps
 * against the game's state. Each test picks a word with longWord, opens the window on it with
 * openHelp, which selects the question and clicks the hint button, and then clicks one of the help
 * buttons. pickCell first lays out and draws the page through Screens.capture, so the strip's cell
 * positions exist before the tap. The remove-letters test also leaves the page and waits for the
 * store's writes through flush before reopening, so the new page reads the saved keys.
 */
package com.solmevel.crossword_it;

import static com.solmevel.crossword_it.CrosswordPageTest.open;
import static com.solmevel.crossword_it.CrosswordPageTest.flush;
import static com.solmevel.crossword_it.CrosswordPageTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.solmevel.crossword_it.Layouts.HelpWindowLayout;
import com.solmevel.crossword_it.Views.HelpWindowCellsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import engine.CrosswordGame;
import model.Grid;
import model.WordRange;

/** The hint button's help window on a started level: open a letter, remove letters, show answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrosswordPageHelpTest {

	/** The first question in list order whose answer has at least five letters (and, if asked, a repeated one). */
	private static int longWord(Grid grid, boolean repeated) {
		// Walks grid.order rather than the answers array, so the pick is the first qualifying word
		// in list order. Example: with CASA before PALAZZO, repeated true returns PALAZZO's index,
		// since its seven letters hold only five distinct ones.
		for (int q : grid.order) {
			final String answer = new String(grid.answers[q]);
			if (answer.length() >= 5 && (!repeated || answer.chars().distinct().count() < answer.length())) {
				return q;
			}
		}
		// Reached only when no word qualifies, so the test fails here instead of using a bad
		// index.
		throw new AssertionError("the level has such a word");
	}

	/** Selects question q and presses the hint button; returns the help window. */
	private static HelpWindowLayout openHelp(CrosswordPage page, int q) {
		// Selecting first makes q the word the hint button acts on.
		page.game.selectQuestion(q, true);
		page.findViewById(R.id.cp_use_hint).performClick();
		final HelpWindowLayout hw = page.findViewById(R.id.cp_get_hint);
		assertEquals(View.VISIBLE, hw.getVisibility());
		// The game's state reads 2 while the window is up; the tests expect 1 again once it
		// closes.
		assertEquals(2, page.game.state);
		return hw;
	}

	/** Picks cell k of the help strip with a tap, as the player does. */
	private static void pickCell(CrosswordPage page, HelpWindowCellsView strip, int k) throws Exception {
		// Laying out and drawing the page places the strip's cells.
		Screens.capture(page, "help_window_strip");
		// Taps the middle of cell k, originX plus k and a half cell widths: with originX 10 and
		// cellWidth 40, cell 2 is at x 110, halfway down the strip.
		tap(strip, strip.originX + strip.cellWidth * (k + 0.5f), strip.getHeight() / 2f);
		assertEquals(k, strip.selectedIndex);
	}

	@Test
	public void openLetterWritesThePickedLetterIntoGridAndKeys() throws Exception {
		final CrosswordPage page = open(0).get();
		final CrosswordGame game = page.game;
		final int q = longWord(game.grid, false);
		final HelpWindowLayout hw = openHelp(page, q);

		// The window shows the clue, a strip of the word's cells and the three helps.
		assertEquals(game.grid.questions[q].toString(), hw.questionText.getText().toString());
		// The strip has one cell per letter of the answer.
		assertEquals(game.grid.answers[q].length, hw.cellsView.cellCount);
		// The done text stays hidden and the help buttons show because the word is not yet solved.
		assertEquals(View.GONE, hw.alreadyDoneText.getVisibility());
		assertEquals(View.VISIBLE, hw.openLettersButton.getVisibility());
		Screens.capture(page, "help_window");

		pickCell(page, hw.cellsView, 2);
		page.findViewById(R.id.cp_help_open_letters).performClick();

		final WordRange range = game.grid.ranges[q];
		// The letter lands in the grid cell that the word's range maps index 2 to, so the check
		// holds whichever way the word runs.
		assertEquals(game.grid.answers[q][2], game.cells[range.rowOf(2)][range.colOf(2)]);
		assertEquals(1, game.hintsUsed[q]);
		// Slot 2 of the key view is marked open, and typeAnswer in CrosswordPageTest skips such
		// slots when spelling an answer.
		assertTrue("the slot holds the open letter", game.inputButtons.slots[2].open);
		assertEquals(game.grid.answers[q][2], game.inputButtons.slots[2].letter);
		// Using a help closes the window and brings the state back to 1; one open letter out of
		// five or more leaves the word unsolved.
		assertEquals(View.GONE, hw.getVisibility());
		assertEquals(1, game.state);
		assertFalse(game.isSolved(q));
	}

	@Test
	public void onAShortScreenTheStripAndHandTakeTheShrunkCellSize() {
		final CrosswordPage page = open(0).get();
		final HelpWindowLayout hw = openHelp(page, longWord(page.game.grid, false));
		final int width = hw.getWidth(), height = hw.getHeight();
		// Measures the window again at nine tenths of its laid-out height, which forces the
		// short-screen sizing without changing the display.
		hw.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(height * 9 / 10, View.MeasureSpec.EXACTLY));
		// roomy is the smaller of an eighth of the button width and 1.7 times the question text
		// size; the shrunk cell must come out below it.
		final int roomy = Math.min(hw.buttonWidth / 8,
			(int) (1.7f * page.getResources().getDimension(R.dimen.HelpPageQuestionTextSize)));
		assertTrue("the height shrinks the cells", hw.cellSize > 0 && hw.cellSize < roomy);
		// The strip is eight cells wide and one cell high, so a cellSize of 30 gives 240 by 30 and
		// a hand 42 high, since 30 times 1.4333 is 42.999, truncated.
		assertEquals(8 * hw.cellSize, hw.cellsView.getMeasuredWidth());
		assertEquals(hw.cellSize, hw.cellsView.getMeasuredHeight());
		assertEquals((int) (hw.cellSize * 1.4333f), hw.handView.getMeasuredHeight());
	}

	@Test
	public void removeLettersKeepsOnlyTheKeysOfTheUnopenedLettersAlsoAfterReopening() throws Exception {
		ActivityController<CrosswordPage> controller = open(0);
		CrosswordPage page = controller.get();
		CrosswordGame game = page.game;
		// A word with a repeated letter is needed so that opening one copy still leaves its twin's
		// key in use.
		final int q = longWord(game.grid, true);
		final char[] answer = game.grid.answers[q];
		// Open one letter of a pair first: its key is no longer needed, its twin's still is.
		int twin = 0;
		// Stops at the first index whose letter appears again later; longWord with true guarantees
		// one exists. Example: in PALAZZO, P has no later copy, so twin becomes 1, the A that
		// recurs at index 3.
		while (new String(answer).indexOf(answer[twin], twin + 1) < 0) {
			twin++;
		}
		// The window closes after the letter is opened, so it is opened again below before the
		// letters are removed.
		pickCell(page, openHelp(page, q).cellsView, twin);
		page.findViewById(R.id.cp_help_open_letters).performClick();

		openHelp(page, q);
		page.findViewById(R.id.cp_help_rem_letters).performClick();

		// A copy of the level's keys after removal, so all checks below compare against one
		// snapshot.
		final char[] keys = game.grid.letters[q].clone();
		final int[] needed = new int[26];
		// Counts the letters the unopened cells still need, leaving out the open twin. For PALAZZO
		// with twin 1 that is A 1, Z 2 and P, L, O 1 each.
		for (int k = 0; k < answer.length; k++) {
			if (k != twin) {
				needed[answer[k] - 'A']++;
			}
		}
		final int[] left = new int[26];
		// Counts the keys left, passing over '@' and '\0' entries so only letters are tallied.
		for (char key : keys) {
			if (key != '@' && key != '\0') {
				left[key - 'A']++;
			}
		}
		// Every letter must keep exactly as many keys as the unopened cells need, no more and no
		// fewer.
		for (int i = 0; i < 26; i++) {
			assertEquals("keys left for " + (char) ('A' + i), needed[i], left[i]);
		}
		assertTrue("the twin of the open letter keeps its key", needed[answer[twin] - 'A'] > 0);
		// Bit q of trimmedMask is set once the word's letters have been removed, and the check
		// after reopening expects it to persist.
		assertTrue((game.trimmedMask & (1 << q)) != 0);
		// The key view shows the same letters as the grid, compared over the first keys.length
		// entries of keyLetters.
		assertEquals(new String(keys), new String(game.inputButtons.keyLetters, 0, keys.length));

		// Leaving and reopening the level keeps the removed keys removed.
		controller.pause().stop().destroy();
		// flush waits for the store's pending writes, so the reopened page reads the trimmed keys
		// and the mask.
		flush(page);
		page = open(0).get();
		assertEquals(new String(keys), new String(page.game.grid.letters[q]));
		assertTrue((page.game.trimmedMask & (1 << q)) != 0);
	}

	@Test
	public void showAnswerSolvesTheWordThenTheWindowSaysDoneAndBackClosesIt() {
		final CrosswordPage page = open(0).get();
		final CrosswordGame game = page.game;
		final int q = longWord(game.grid, false);
		openHelp(page, q);
		// Showing the answer fills every letter of the word at once.
		page.findViewById(R.id.cp_help_show_answer).performClick();

		assertTrue(game.isSolved(q));
		final WordRange range = game.grid.ranges[q];
		for (int k = 0; k < range.length(); k++) {
			assertEquals(game.grid.answers[q][k], game.cells[range.rowOf(k)][range.colOf(k)]);
		}

		// On the solved word the window only says it is done.
		final HelpWindowLayout hw = openHelp(page, q);
		assertEquals(View.VISIBLE, hw.alreadyDoneText.getVisibility());
		assertEquals(View.GONE, hw.openLettersButton.getVisibility());
		assertEquals(View.GONE, hw.removeLettersButton.getVisibility());
		assertEquals(View.GONE, hw.showAnswerButton.getVisibility());

		// Back closes the window; a second back leaves the page.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, hw.getVisibility());
		// isFinishing is still false, so the first back went to the window and not to the page.
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}
}
