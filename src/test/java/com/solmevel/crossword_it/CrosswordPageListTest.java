/*
 * Opens level one, solves one word and opens the question list, then checks its rows, a tap's
 * selection, back handling and a recreated page. The list is a fragment, so every click and key
 * press is followed by idling the main looper to let the fragment transaction run. game.state
 * reads 3 while the list is shown and 1 after it closes.
 */
package com.solmevel.crossword_it;

import static com.solmevel.crossword_it.CrosswordPageTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_it.QuestionList.ScanwordListCellsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import engine.CrosswordGame;

/** The question list of a started level: every clue with its strip; a tap selects; back closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrosswordPageListTest {

	private static void back(CrosswordPage page) {
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idles the main looper after back so the fragment has been removed before the caller
		// checks isAdded.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theListShowsEveryClueATapSelectsItAndBackClosesIt() throws Exception {
		final ActivityController<CrosswordPage> controller = open(0);
		final CrosswordPage page = controller.get();
		final CrosswordGame game = page.game;
		// A solved word shows its letters in its strip.
		final int solved = game.grid.order[1];
		game.selectQuestion(solved, true);
		game.showAnswer();
		game.selectQuestion(game.grid.order[0], true);

		page.findViewById(R.id.cp_open_list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.questionListFragment.isAdded());
		assertEquals(3, game.state);
		final RecyclerView list = page.findViewById(R.id.cp_question_list);
		assertEquals(game.grid.questions.length, list.getAdapter().getItemCount());
		Screens.capture(page, "question_list");

		// Row k is the clue grid.order[k] with its strip.
		final RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
		// findViewHolderForAdapterPosition returns null for a row that is not laid out, hence this
		// check before the row is read.
		assertNotNull(row);
		assertEquals(game.grid.questions[solved].toString(),
			((TextView) row.itemView.findViewById(R.id.cp_ques_list_text)).getText().toString());
		assertEquals(solved, ((ScanwordListCellsView) row.itemView.findViewById(R.id.cp_ques_list_cells)).question);

		// A tap on another clue selects it and closes the list.
		final int picked = game.grid.order[2];
		// picked must differ from the current selection, so the equality after the tap proves the
		// tap changed it.
		assertNotEquals(picked, game.selectedQuestion);
		list.findViewHolderForAdapterPosition(2).itemView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(picked, game.selectedQuestion);
		assertFalse(page.questionListFragment.isAdded());
		assertEquals(1, game.state);

		// Opened again, back closes the list and stays on the page.
		page.findViewById(R.id.cp_open_list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.questionListFragment.isAdded());
		back(page);
		assertFalse(page.questionListFragment.isAdded());
		assertEquals(1, game.state);
		assertFalse(page.isFinishing());

		// A page made anew (rotation) with the list open starts without it.
		page.findViewById(R.id.cp_open_list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate tears the activity down and builds it again; an empty fragment list shows the
		// new page does not bring the list back, and the state is 1 again.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
		assertEquals(1, controller.get().game.state);
	}
}
