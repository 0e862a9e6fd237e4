/*
 * Drives EndLevelFragment through many finished levels in one host activity and checks which
 * layout each end screen chose, then the counters it left in the key-value store. Each finish adds
 * the fragment and removes it at once, so no level's screen stays behind.
 */
package app.crossword.ui2;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import storage.LetterCellsState;
import util.Intervals;

/** The rate prompt rule of the level-end screen: which layout each finished level gets. */
@RunWith(RobolectricTestRunner.class)
public class EndLevelFragmentTest {

	/** Shows the end screen of one finished level in host; returns its layout type. */
	private static int finish(FragmentActivity host, boolean randomLevel) {
		final EndLevelFragment screen = new EndLevelFragment();
		screen.skipPromo = randomLevel;
		// commitNow runs the fragment's lifecycle at once, so screenType is set by the time it is
		// read.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
		host.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
		return screen.screenType;
	}

	@Test
	public void ratePromptComesAfterGrowingGapsNeverOnRandomLevelsNorOnceRated() {
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final LetterCellsState store = LetterCellsState.getInstance(host);

		// The first prompt follows gap(0) finished levels, the next gap(1) levels later.
		final List<Integer> types = new ArrayList<>();
		// With gaps 3 and 5 this is 3 + 1 + 5 + 1 = 10 levels; the prompts fall on the 4th and the
		// 10th, at indices 3 and 9.
		final int second = Intervals.gap(0) + 1 + Intervals.gap(1) + 1;
		for (int game = 1; game <= second; game++) {
			types.add(finish(host, false));
		}
		final Integer[] expected = new Integer[second];
		Arrays.fill(expected, 1);
		expected[Intervals.gap(0)] = 2;
		expected[second - 1] = 2;
		// Past 7 finished levels, a level without the prompt shows the other game once, and
		// again 10 levels later.
		expected[7] = 3;
		assertEquals(Arrays.asList(expected), types);
		assertEquals(18, store.getInt("cNP", 0));
		// Two prompts were shown in those ten levels.
		assertEquals(2, store.getInt("cRC", 0));
		// cCG counts every finished level.
		assertEquals(second, store.getInt("cCG", 0));

		// Due again, but a random level shows its own screen, and a rated game is never asked.
		store.setString("cNR", "0");
		assertEquals(1, finish(host, true));
		store.setString("cRD", "Y");
		assertEquals(1, finish(host, false));
		// Both extra levels were counted, the random one and the rated one alike.
		assertEquals(second + 2, store.getInt("cCG", 0));
	}
}
