/*
 * Checks that DialogHolder grows its int array when written past its end.
 */
package app.crossword.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The holder's int-array role: writing past the end grows the array, also from length 0 or 1. */
public class DialogHolderTest {

	@Test(timeout = 5000)
	public void writingPastTheEndGrowsEvenATinyArray() {
		for (int length = 0; length <= 2; length++) {
			final DialogHolder holder = new DialogHolder();
			holder.data = new int[length];
			// Index 3 lies past the end for every length tried, 0 to 2.
			holder.setValueAt(3, 7);
			assertEquals(7, holder.valueAt(3));
			assertEquals(0, holder.valueAt(2));
			// index ends one past the highest slot written.
			assertEquals(4, holder.index);
		}
	}
}
