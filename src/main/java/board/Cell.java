/*
 * Plain mutable slot state that InputButtonsViewV3 rewrites in place on every load, type, tap and
 * reset, rather than replacing the object.
 */
package board;

/**
 * One answer slot of the keyboard view: its letter ('\0' empty) and whether it is open (open =
 * the letter is known from the grid, so it cannot be typed over or chosen in the help strip).
 */
public final class Cell {

	public char letter = '\0';
	public boolean open = false;
	/** The key the typed letter came from, -1 for an open or empty slot. */
	public int key = -1;
}
