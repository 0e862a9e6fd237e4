/*
 * Solves every word of a level through the game's own answer path and checks the level-end screen
 * the crossword page shows. Tests open a page through CrosswordPageTest.open, with level -1 for a
 * random crossword, and use solveAll to reach the end screen. They check its message and screen
 * type, the close, contact, main-page, share and rate buttons, closing when the page resumes, and
 * the new-crossword button, which replaces the saved random grid.
 */
package com.solmevel.crossword_it;

import static com.solmevel.crossword_it.CrosswordPageTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.ui.FontLoader;
import engine.CrosswordGame;
import prefs.LevelStates;
import storage.LetterCellsState;

/** The level-end screen: shown on the last solved word, its buttons, and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrosswordPageEndTest {

	/** Answers every word as the keys would, without hints; returns the end screen's view. */
	private static View solveAll(CrosswordPage page) {
		final CrosswordGame game = page.game;
		// Answers the words in the grid's order and skips those already solved, so the last one
		// answered is what opens the end screen.
		for (int q : game.grid.order) {
			if (!game.isSolved(q)) {
				game.selectQuestion(q, true);
				// Passes a copy of the stored answer, so the grid's own array is never the one
				// handed to the game.
				game.onAnswerTyped(game.grid.answers[q].clone());
			}
		}
		// The end screen is added through a fragment transaction, so the looper must run before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("the end screen shows", page.gameEndDialog);
		assertTrue(page.gameEndDialog.isAdded());
		return page.gameEndDialog.getView();
	}

	private static void click(View screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theLastWordShowsTheEndScreenWithItsMessageAndCloseRemovesIt() throws Exception {
		final CrosswordPage page = open(0).get();
		final View screen = solveAll(page);
		assertEquals("Ottimo!", ((TextView) screen.findViewById(R.id.game_end_level_message)).getText().toString());
		assertEquals(1, page.gameEndDialog.screenType);
		Screens.capture(page, "game_end");

		// The reference is kept because closing sets the page's field to null.
		final androidx.fragment.app.Fragment shown = page.gameEndDialog;
		click(screen, R.id.game_end_close);
		assertNull(page.gameEndDialog);
		assertTrue(!shown.isAdded());
	}

	@Test
	public void mainPageAndContactLeaveForTheStartPageAndTheMail() {
		final CrosswordPage page = open(0).get();
		final View screen = solveAll(page);

		click(screen, R.id.game_end_contact_us);
		assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());

		click(screen, R.id.game_end_button);
		final Intent start = shadowOf(page).getNextStartedActivity();
		assertEquals("com.solmevel.crossword_it.StartPage", start.getComponent().getClassName());
		assertTrue(page.isFinishing());
		// The start page shows the level solved.
		final LevelStates states = (LevelStates) ((FontLoader) LetterCellsState.getInstance(page).store).source;
		// The low two bits of level 0's state are 1 after it is solved.
		assertEquals(1, states.get(0) & 3);
	}

	@Test
	public void theRateScreenRatesSharesAndClosesOnReturnFromTheStore() throws Exception {
		// Three levels were finished before: this fourth one asks for a rating.
		LetterCellsState.getInstance(RuntimeEnvironment.getApplication()).setString("cCG", "3");
		final ActivityController<CrosswordPage> controller = open(0);
		final CrosswordPage page = controller.get();
		final View screen = solveAll(page);
		assertEquals(2, page.gameEndDialog.screenType);
		assertEquals("Valuta", ((TextView) screen.findViewById(R.id.game_end_button)).getText().toString());
		Screens.capture(page, "game_end_rate");

		click(screen, R.id.game_end_share);
		assertEquals(Intent.ACTION_SEND, shadowOf(page).getNextStartedActivity().getAction());

		click(screen, R.id.game_end_button);
		final Intent store = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.solmevel.crossword_it", store.getDataString());
		// The rate button stores Y under cRD as well as opening the store page.
		assertEquals("Y", ((FontLoader) LetterCellsState.getInstance(page).store).get("cRD"));

		// Coming back from the store closes the screen.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(page.gameEndDialog);
	}

	@Test
	public void aRandomLevelOffersANewCrossword() throws Exception {
		// Level -1 opens a random crossword, and its grid text is kept so the new one can be
		// compared with it.
		final CrosswordPage page = open(-1).get();
		final String grid = page.game.grid.text;
		final View screen = solveAll(page);
		assertEquals(1, page.gameEndDialog.screenType);
		final View regen = screen.findViewById(R.id.game_end_regen_btn);
		Screens.capture(page, "game_end_random");
		// A width above zero proves the button was laid out, not just present in the view tree.
		assertTrue("the new-crossword button is laid out", regen.getWidth() > 0);

		click(screen, R.id.game_end_regen_btn);
		final String saved = ((FontLoader) LetterCellsState.getInstance(page).store)
			.get(LetterCellsState.progressKey(-1));
		// After the new crossword is made, the saved progress for level -1 is either gone or no
		// longer ends with the old grid's text.
		assertTrue(saved == null || !saved.endsWith(grid));
	}
}
