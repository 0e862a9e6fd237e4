/*
 * A mutable holder rewritten in place by InputButtonsViewV3.updateSymbols; letters starts as an
 * empty array, not null.
 */
package common;

/** The answer being typed: letters (char[] of the answer's length, '\0' empty) and count, the empty slots left. */
public final class SymbolsContainer {

	public char[] letters = new char[0];
	public int count = 0;
}
