/*
 * Checks the grid model on the shipped levels and on generated grids. assertCrossingsAgree writes
 * each answer's letters into a rows-by-cols array along its WordRange, failing when a cell already
 * holds another letter, and counts how many answers pass through each cell. The level test builds
 * a Grid for each shipped level with a Random seeded by the level number; the generator test
 * builds five grids from the pool with seeds 0 to 4 and also checks clues and key letters; the
 * last test feeds a two-word level whose shared cell disagrees.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import settings.LevelData;
import ui.LevelSettings;

/** The rules the grids rest on: the shipped levels and the random level's generator. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {

	/** Every crossing cell holds one letter for both words; every word crosses another. */
	static void assertCrossingsAgree(Grid grid) {
		// '\0' marks a cell no answer has reached yet.
		final char[][] letters = new char[grid.rows][grid.cols];
		final int[][] uses = new int[grid.rows][grid.cols];
		for (int q = 0; q < grid.answers.length; q++) {
			final WordRange range = grid.ranges[q];
			assertTrue(grid.answers[q].length <= Grid.MAX_LETTERS);
			assertEquals(grid.answers[q].length, range.length());
			for (int k = 0; k < range.length(); k++) {
				final int r = range.rowOf(k), c = range.colOf(k);
				final char ch = grid.answers[q][k];
				assertTrue(ch >= 'A' && ch <= 'Z');
				if (letters[r][c] != '\0') {
					assertEquals("crossing at " + r + "," + c, letters[r][c], ch);
				}
				letters[r][c] = ch;
				uses[r][c]++;
			}
		}
		// Skipped for a single answer, which has nothing to cross.
		for (int q = 0; q < grid.answers.length && grid.answers.length > 1; q++) {
			final WordRange range = grid.ranges[q];
			boolean crosses = false;
			for (int k = 0; k < range.length(); k++) {
				// A cell used by exactly two answers is where this word crosses another.
				crosses |= uses[range.rowOf(k)][range.colOf(k)] == 2;
			}
			assertTrue(new String(grid.answers[q]) + " crosses a word", crosses);
		}
	}

	@Test
	public void theLevelFileHoldsTenValidLevels() {
		final LevelData levels = LevelSettings.instance;
		levels.ensureLoaded(RuntimeEnvironment.getApplication());
		// The start page reads the level count + 1 this way.
		assertEquals(11, ((int[]) ((LevelData) levels.content).content).length);
		for (int level = 0; level < levels.levelCount(); level++) {
			// Seeding with the level number gives the same grid on every run.
			final Grid grid = new Grid(levels.levelText(level), new Random(level));
			assertTrue(grid.answers.length <= Grid.MAX_WORDS);
			assertCrossingsAgree(grid);
		}
	}

	@Test
	public void generatedGridsCrossRightAndKeepTheirClues() {
		LevelSettings.instance.ensureLoaded(RuntimeEnvironment.getApplication());
		final String[][] pool = LevelSettings.instance.pool();
		final Map<String, String> clues = new HashMap<>();
		for (String[] word : pool) {
			// Each pool entry is the answer then its clue, so the map gives the clue every
			// generated answer must carry.
			clues.put(word[0], word[1]);
		}
		for (int seed = 0; seed < 5; seed++) {
			final Grid grid = new Grid(Grid.generate(pool, new Random(seed)), new Random(seed));
			assertTrue(grid.answers.length >= 6);
			assertTrue(grid.rows <= Grid.GEN_ROWS && grid.cols <= Grid.GEN_COLS);
			assertCrossingsAgree(grid);
			for (int q = 0; q < grid.answers.length; q++) {
				assertEquals(clues.get(new String(grid.answers[q])), grid.questions[q].toString());
				// The keys hold every letter of the answer.
				final String keys = new String(grid.letters[q]);
				for (char ch : grid.answers[q]) {
					final String one = String.valueOf(ch);
					// Each letter is counted in the keys and in the answer by removing it and
					// comparing lengths; for CASA the A counts 2, so the keys need at least two
					// As.
					assertTrue(keys.length() - keys.replace(one, "").length()
						>= new String(grid.answers[q]).length() - new String(grid.answers[q]).replace(one, "").length());
				}
			}
		}
	}

	@Test
	public void aLevelWhoseCrossingLettersDifferIsRefused() {
		try {
			// The two words share one cell where one has A and the other O, so the constructor
			// must throw.
			new Grid("A\t0\t0\tCASA\tDove si vive\nD\t0\t1\tOCA\tStarnazza\n", new Random(1));
			fail("crossing A and O accepted");
		} catch (IllegalArgumentException expected) {
			assertTrue(expected.getMessage().contains("crossing"));
		}
	}
}
