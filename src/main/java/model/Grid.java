/*
 * Turns level lines into a crossword's cell maps, per-question ranges, answers, clues, keyboards
 * and display order, and builds such lines for a random level. The constructor checks each line,
 * sizes the grid from the furthest cell, links every cell to its across and down question and
 * rejects letters that clash. It then sorts the questions and seeds each keyboard from the text.
 * generate runs up to twelve Layout attempts. Each Layout places one long first word, then
 * greedily adds the word and spot with the most crossings, counting single-word cells so the line
 * budget is checked before a word goes in.
 */
package model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The layout of one crossword. Question q owns ranges[q], answers[q], questions[q] and letters[q]
 * (its keyboard). A level is written as lines "A|D tab row tab col tab ANSWER tab clue" (A along a
 * row, D down a column), the same format as the level file; {@link #generate} makes such lines
 * for the random level from the word pool.
 */
public final class Grid {

	/** Words of at most 8 letters, at most 32 questions (the masks are ints). */
	public static final int MAX_LETTERS = 8;
	public static final int MAX_WORDS = 32;
	/** The random level keeps to 150 grid lines: 3 per word and 1 per cell of a single word. */
	public static final int MAX_LINES = 150;
	/** Keys of the keyboard: 2 rows of 7. */
	public static final int KEY_COUNT = 14;
	/** Random level: bounds of the grid and the number of words aimed at. */
	public static final int GEN_ROWS = 9;
	public static final int GEN_COLS = 9;
	/**
	 * generate stops early once a layout has GEN_WORDS - 2 = 12 words.
	 */
	public static final int GEN_WORDS = 14;

	/** Scratch counters of A..Z for the keyboard trimming. */
	public static final int[] letterCounts = new int[26];

	/**
	 * The grid size is one past the furthest row and column any word reaches. The top-left is not
	 * cropped, so a level whose words start at row 2 has empty rows 0 and 1.
	 */
	public final int rows;
	public final int cols;
	/** [row][col] = {across question, down question}, -1 for none. */
	public final int[][][] cellMap;
	/** [row][col] = the question a tap on the cell selects first (across before down), -1 none. */
	public final int[][] wordMap;
	public final WordRange[] ranges;
	public final char[][] answers;
	public final CharSequence[] questions;
	/** Questions in list and arrow order: across by position, then down by position. */
	public final int[] order;
	/** Keys of each question: its answer's letters plus decoys, '\0' empty, '@' removed. */
	public final char[][] letters;
	/**
	 * The random is stored here, but each keyboard uses its own Random seeded from the text.
	 */
	public final Random random;
	/** The lines this grid was read from. */
	public final String text;

	public Grid(String text, Random random) {
		this.text = text;
		this.random = random;
		final List<String[]> words = new ArrayList<>();
		int rowCount = 0;
		int colCount = 0;
		// Splitting on "\n" and then trimming also removes a trailing "\r". Blank lines and lines
		// starting with "#" are skipped.
		for (String line : text.split("\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			final String[] fields = line.split("\t");
			// A line needs at least five tab-separated fields, and any fields after the fifth are
			// ignored.
			if (fields.length < 5 || !(fields[0].equals("A") || fields[0].equals("D"))) {
				throw new IllegalArgumentException("bad word line: " + line);
			}
			final String answer = fields[3].trim();
			// An answer must have 2 to 8 uppercase A–Z letters. Lowercase or accented letters are
			// rejected.
			if (answer.length() < 2 || answer.length() > MAX_LETTERS || !answer.matches("[A-Z]+")) {
				throw new IllegalArgumentException("bad answer: " + answer);
			}
			final int r = Integer.parseInt(fields[1].trim());
			final int c = Integer.parseInt(fields[2].trim());
			final boolean across = fields[0].equals("A");
			// For example, an across word of 4 letters at row 2, column 3 needs at least 3 rows
			// and 7 columns.
			rowCount = Math.max(rowCount, across ? r + 1 : r + answer.length());
			colCount = Math.max(colCount, across ? c + answer.length() : c + 1);
			words.add(new String[]{fields[0], fields[1].trim(), fields[2].trim(), answer, fields[4].trim()});
		}
		if (words.isEmpty() || words.size() > MAX_WORDS) {
			throw new IllegalArgumentException("a level needs 1 to " + MAX_WORDS + " words");
		}
		rows = rowCount;
		cols = colCount;
		final int count = words.size();
		ranges = new WordRange[count];
		answers = new char[count][];
		questions = new CharSequence[count];
		letters = new char[count][];
		cellMap = new int[rows][cols][];
		wordMap = new int[rows][cols];
		final char[][] solution = new char[rows][cols];
		// Every cell starts as {-1, -1}, so cells outside all words link to no question.
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				cellMap[r][c] = new int[]{-1, -1};
			}
		}
		for (int q = 0; q < count; q++) {
			final String[] w = words.get(q);
			// The direction index 0 (across) or 1 (down) selects the slot of cellMap that this
			// word fills.
			final int dir = w[0].equals("A") ? 0 : 1;
			final int r = Integer.parseInt(w[1]);
			final int c = Integer.parseInt(w[2]);
			answers[q] = w[3].toCharArray();
			questions[q] = w[4];
			final int len = answers[q].length;
			// Both ends are inclusive. For example, 4 letters across at (2,3) span (2,3) to (2,6).
			ranges[q] = dir == 0 ? new WordRange(r, c, r, c + len - 1) : new WordRange(r, c, r + len - 1, c);
			for (int k = 0; k < len; k++) {
				final int rr = ranges[q].rowOf(k);
				final int cc = ranges[q].colOf(k);
				// A second word in the same direction over a cell throws, so each slot holds one
				// question.
				if (cellMap[rr][cc][dir] != -1) {
					throw new IllegalArgumentException("two words along one cell: " + w[3]);
				}
				// A cell shared by an across word and a down word must carry the same letter in
				// both. The first word written sets that letter.
				if (solution[rr][cc] != '\0' && solution[rr][cc] != answers[q][k]) {
					throw new IllegalArgumentException("crossing letters differ: " + w[3]);
				}
				solution[rr][cc] = answers[q][k];
				cellMap[rr][cc][dir] = q;
			}
		}
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				final int[] link = cellMap[r][c];
				// A tap selects the across word first and falls back to the down word.
				wordMap[r][c] = link[0] != -1 ? link[0] : link[1];
			}
		}

		final Integer[] sorted = new Integer[count];
		for (int q = 0; q < count; q++) {
			sorted[q] = q;
		}
		// Across (0) sorts before down (1). Within one direction, words sort by start row and then
		// by start column, so a word at (0,5) comes before one at (1,0).
		Arrays.sort(sorted, (a, b) -> {
			final WordRange x = ranges[a];
			final WordRange y = ranges[b];
			if (x.orientation() != y.orientation()) {
				return x.orientation() - y.orientation();
			}
			return x.startRow != y.startRow ? x.startRow - y.startRow : x.startCol - y.startCol;
		});
		order = new int[count];
		for (int i = 0; i < count; i++) {
			order[i] = sorted[i];
		}

		// The keyboards come from the text alone, so that a reopened level gets the same keys.
		for (int q = 0; q < count; q++) {
			// The seed mixes the text's hash with q. Each question gets its own keys, and the same
			// text always gives the same keys.
			letters[q] = makeKeys(answers[q], new Random(text.hashCode() * 31L + q));
		}
	}

	/** The answer's letters plus decoys, shuffled, KEY_COUNT keys. */
	public static char[] makeKeys(char[] answer, Random rnd) {
		final String decoys = "AEIOUAEIORSTLNCMPDGBVZF";
		final List<Character> keys = new ArrayList<>();
		for (char ch : answer) {
			keys.add(ch);
		}
		// The answer has at most 8 letters, so at least 6 decoys are drawn. Each decoy is picked
		// uniformly from the fixed string, so letters that appear in it more than once come up
		// more often.
		while (keys.size() < KEY_COUNT) {
			keys.add(decoys.charAt(rnd.nextInt(decoys.length())));
		}
		// Shuffling with the same seeded rnd keeps the key order reproducible.
		Collections.shuffle(keys, rnd);
		final char[] out = new char[KEY_COUNT];
		for (int i = 0; i < KEY_COUNT; i++) {
			out[i] = keys.get(i);
		}
		return out;
	}

	/** The letter the level expects at [row][col], or '\0' outside every word. */
	public final char solutionAt(int row, int col) {
		final int[] link = cellMap[row][col];
		// Across is checked first. Either word gives the same letter, because the constructor
		// rejected crossings whose letters differ.
		final int q = link[0] != -1 ? link[0] : link[1];
		if (q == -1) {
			return '\0';
		}
		final WordRange range = ranges[q];
		// One of the two offsets is 0, so the max gives the letter index. For example, for a down
		// word starting at (2,5), cell (4,5) gives max(2, 0) = 2.
		return answers[q][Math.max(row - range.startRow, col - range.startCol)];
	}

	/* ------------------------------------------------------------------ */
	/* Random level                                                        */

	/**
	 * Lays words of the pool ({answer, clue} pairs) out in a grid of at most GEN_ROWS x GEN_COLS:
	 * every word after the first crosses one already placed on a shared letter, no letter touches
	 * another word side by side, no word runs on into another, and the view's line budget holds.
	 * Returns the level lines, cropped to the words.
	 */
	public static String generate(String[][] pool, Random random) {
		Layout best = null;
		// Up to 12 independent layouts are tried, and the one with the most words is kept.
		for (int attempt = 0; attempt < 12; attempt++) {
			final Layout layout = new Layout(GEN_ROWS, GEN_COLS, pool);
			layout.fill(random, GEN_WORDS);
			if (best == null || layout.placed.size() > best.placed.size()) {
				best = layout;
			}
			// The loop stops as soon as a layout reaches 12 words.
			if (best.placed.size() >= GEN_WORDS - 2) {
				break;
			}
		}
		// If the pool has no word of 5 or more letters that fits, every layout is empty and the
		// text is "".
		return best.toText();
	}

	static final class Layout {
		final int rows;
		final int cols;
		final String[][] pool;
		final char[][] grid;
		/**
		 * The value is true where a word running in that direction (0 across, 1 down) covers the
		 * cell, so no two words in one direction share a cell.
		 */
		final boolean[][][] taken;
		final boolean[] used;
		final List<int[]> placed = new ArrayList<>();
		/** The cells holding a letter, {row, col}. */
		final List<int[]> filled = new ArrayList<>();
		/**
		 * This counts the cells covered by exactly one word: place adds 1 for each new cell and
		 * subtracts 1 for each cell it crosses.
		 */
		int singles = 0;

		Layout(int rows, int cols, String[][] pool) {
			this.rows = rows;
			this.cols = cols;
			this.pool = pool;
			grid = new char[rows][cols];
			taken = new boolean[2][rows][cols];
			used = new boolean[pool.length];
		}

		void fill(Random random, int target) {
			final List<Integer> first = new ArrayList<>();
			for (int i = 0; i < pool.length; i++) {
				final int len = pool[i][0].length();
				// The first word has 5 to min(8, cols) letters.
				if (len >= 5 && len <= Math.min(MAX_LETTERS, cols)) {
					first.add(i);
				}
			}
			if (first.isEmpty()) {
				return;
			}
			final int w0 = first.get(random.nextInt(first.size()));
			final int len0 = pool[w0][0].length();
			// The first word goes across on a row that is neither the top nor the bottom (1 to 7
			// of 9 rows). Its column leaves room for the word: 0 to 3 for 6 letters in 9 columns.
			place(w0, 0, 1 + random.nextInt(rows - 2), random.nextInt(cols - len0 + 1));

			final List<Integer> candidates = new ArrayList<>();
			for (int i = 0; i < pool.length; i++) {
				candidates.add(i);
			}
			// Each step places the word and spot with most crossings (ties: longer words, then
			// chance), so that the grid grows dense rather than as a thin tree.
			while (placed.size() < target) {
				// The candidates are reshuffled each step, so each step samples a different part
				// of the pool.
				Collections.shuffle(candidates, random);
				int[] best = null;
				int bestIdx = -1;
				int bestScore = -1;
				int tried = 0;
				for (int idx : candidates) {
					// A sample of the pool is enough to find a good word each step.
					if (best != null && ++tried > 48) {
						break;
					}
					final String word = pool[idx][0];
					if (used[idx] || word.length() > MAX_LETTERS || word.length() < 2) {
						continue;
					}
					final int[] spot = bestSpot(word, random);
					if (spot != null) {
						// Crossings dominate the score, because length * 4 + 3 is at most 35,
						// which is below 64. For example, 2 crossings with 4 letters score 144 to
						// 147, which beats 1 crossing with 8 letters at 96 to 99.
						final int score = spot[3] * 64 + word.length() * 4 + random.nextInt(4);
						if (score > bestScore) {
							bestScore = score;
							best = spot;
							bestIdx = idx;
						}
					}
				}
				// When no remaining word fits anywhere, filling stops short of the target.
				if (best == null) {
					break;
				}
				place(bestIdx, best[0], best[1], best[2]);
			}
		}

		/** {dir, row, col, crossings} of the placement with most crossings, or null. */
		int[] bestSpot(String word, Random random) {
			int[] best = null;
			int bestScore = -1;
			for (int dir = 0; dir < 2; dir++) {
				for (int k = 0; k < word.length(); k++) {
					for (int[] cell : filled) {
						final int r = cell[0];
						final int c = cell[1];
						// Letter k is anchored on a filled cell holding the same letter that is
						// not yet covered in this direction.
						if (grid[r][c] != word.charAt(k) || taken[dir][r][c]) {
							continue;
						}
						// The start is worked back from the anchor. For example, a down word with
						// letter k = 2 at (5,4) starts at (3,4).
						final int r0 = dir == 0 ? r : r - k;
						final int c0 = dir == 0 ? c - k : c;
						final int crossings = fits(word, dir, r0, c0);
						// A result of 0 or -1 means the word cannot go here.
						if (crossings <= 0) {
							continue;
						}
						// The random part, 0 to 15, only breaks ties between spots with the same
						// number of crossings. It never outranks one more crossing.
						final int score = crossings * 16 + random.nextInt(16);
						if (score > bestScore) {
							bestScore = score;
							best = new int[]{dir, r0, c0, crossings};
						}
					}
				}
			}
			return best;
		}

		boolean empty(int r, int c) {
			// Cells outside the grid count as empty, so the edges never block a word.
			return r < 0 || c < 0 || r >= rows || c >= cols || grid[r][c] == '\0';
		}

		/** Crossings of the word at (r0, c0) in dir, or -1 where it cannot go. */
		int fits(String word, int dir, int r0, int c0) {
			final int dr = dir == 0 ? 0 : 1;
			final int dc = dir == 0 ? 1 : 0;
			final int len = word.length();
			if (r0 < 0 || c0 < 0 || r0 + dr * (len - 1) >= rows || c0 + dc * (len - 1) >= cols) {
				return -1;
			}
			// The cells just before the first letter and just after the last must be empty, so the
			// word does not run on into another.
			if (!empty(r0 - dr, c0 - dc) || !empty(r0 + dr * len, c0 + dc * len)) {
				return -1;
			}
			int crossings = 0;
			for (int k = 0; k < len; k++) {
				final int r = r0 + dr * k;
				final int c = c0 + dc * k;
				if (grid[r][c] != '\0') {
					if (grid[r][c] != word.charAt(k) || taken[dir][r][c]) {
						return -1;
					}
					crossings++;
				}
				else if (!empty(r + dc, c + dr) || !empty(r - dc, c - dr)) {
					return -1;
				}
			}
			// Zero crossings would leave the word unconnected, and crossing on every letter would
			// add no cell. The word count is also capped at 32.
			if (crossings == 0 || crossings == len || placed.size() + 1 > MAX_WORDS) {
				return -1;
			}
			final int newCells = len - crossings;
			// Each word costs 3 lines and each single cell 1. The new cells become singles, and
			// the crossed cells stop being singles. For example, with 10 words placed and 30
			// singles, a 5-letter word with 2 crossings needs 33 + 30 + 3 - 2 = 64 lines, which is
			// within 150.
			if (3 * (placed.size() + 1) + singles + newCells - crossings > MAX_LINES) {
				return -1;
			}
			return crossings;
		}

		void place(int idx, int dir, int r0, int c0) {
			final String word = pool[idx][0];
			for (int k = 0; k < word.length(); k++) {
				final int r = dir == 0 ? r0 : r0 + k;
				final int c = dir == 0 ? c0 + k : c0;
				// An empty cell becomes a single. A crossed cell was covered only in the other
				// direction, so it stops being a single.
				if (grid[r][c] == '\0') {
					singles++;
					filled.add(new int[]{r, c});
				}
				else {
					singles--;
				}
				grid[r][c] = word.charAt(k);
				taken[dir][r][c] = true;
			}
			used[idx] = true;
			placed.add(new int[]{idx, dir, r0, c0});
		}

		String toText() {
			// Only the smallest row and column holding a letter are needed, to shift the words to
			// start at 0.
			int minR = rows, minC = cols;
			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < cols; c++) {
					if (grid[r][c] != '\0') {
						minR = Math.min(minR, r);
						minC = Math.min(minC, c);
					}
				}
			}
			final StringBuilder sb = new StringBuilder();
			for (int[] p : placed) {
				// The positions are shifted by minR and minC, so the topmost and leftmost letters
				// land in row 0 and column 0.
				sb.append(p[1] == 0 ? 'A' : 'D').append('\t').append(p[2] - minR).append('\t')
					.append(p[3] - minC).append('\t').append(pool[p[0]][0]).append('\t')
					.append(pool[p[0]][1]).append('\n');
			}
			return sb.toString();
		}
	}
}
