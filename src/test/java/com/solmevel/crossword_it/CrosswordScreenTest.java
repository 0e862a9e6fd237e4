package com.solmevel.crossword_it;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** A PNG of level 1 as it opens: the grid, the selected clue and the keys (screens/crossword_level_1.png). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrosswordScreenTest {

	@Test
	public void levelOneShowsGridClueAndKeys() throws Exception {
		final CrosswordPage page = CrosswordPageTest.open(0).get();
		final File png = Screens.capture(page, "crossword_level_1");
		assertTrue(png.length() > 0);
	}
}
