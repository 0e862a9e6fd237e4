/*
 * Builds the 26 one-letter strings once at class load, so index 0 is "A" and index 25 is "Z".
 */
package puzzle;

/** The letters of the answers, "A".."Z", one tile each. */
public final class Alphabet {

	public static final String[] LETTERS = new String[26];

	static {
		for (int i = 0; i < 26; i++) {
			LETTERS[i] = String.valueOf((char) ('A' + i));
		}
	}

	private Alphabet() {
	}
}
