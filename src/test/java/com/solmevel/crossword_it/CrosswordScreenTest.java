/*
 * Draws level one as it opens into a PNG through Screens.capture, then steps through every clue in
 * list order and checks that the question row's text size settles. After each selection the looper
 * is advanced by 100 ms so the page lays out again; a forced measure and layout at the same bounds
 * must then leave the size unchanged.
 */
package com.solmevel.crossword_it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** Level 1 on screen: a PNG as it opens (screens/crossword_level_1.png), and each clue fitted to its row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrosswordScreenTest {

	@Test
	public void levelOneShowsGridClueAndKeys() throws Exception {
		final CrosswordPage page = CrosswordPageTest.open(0).get();
		final File png = Screens.capture(page, "crossword_level_1");
		// A non-empty file shows the drawing and PNG encoding ran under native graphics.
		assertTrue(png.length() > 0);
	}

	@Test
	public void eachClueIsFittedToTheQuestionRowWhenItIsSelected() {
		final CrosswordPage page = CrosswordPageTest.open(0).get();
		final TextView clue = page.findViewById(R.id.cp_question);
		for (int q : page.game.grid.order) {
			page.game.selectQuestion(q, true);
			// The next frame lays the page out again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Records the size the page chose before laying the view out again at its own width
			// and height; an exactly equal size shows the fitting is stable for that clue, and the
			// clue's text is the failure message.
			final float shown = clue.getTextSize();
			clue.forceLayout();
			clue.measure(View.MeasureSpec.makeMeasureSpec(clue.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(clue.getHeight(), View.MeasureSpec.EXACTLY));
			clue.layout(clue.getLeft(), clue.getTop(), clue.getRight(), clue.getBottom());
			assertEquals(clue.getText().toString(), clue.getTextSize(), shown, 0f);
		}
	}
}
