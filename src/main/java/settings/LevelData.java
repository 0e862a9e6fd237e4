/*
 * Loads the level asset lazily under the object's lock and keeps the parsed index in content,
 * whose own fields hold word counts, level texts and the random pool. parse splits the text into
 * lines and routes each line by its first tab-separated field. Every accessor calls ensureLoaded
 * first, so the first access may throw IllegalStateException when no context was given or the file
 * cannot be read.
 */
package settings;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The levels of the game, read once from the plain level file assets/levels.txt (its format is
 * described at its top). Two roles: the holder ({@code LevelSettings.instance}: source = the
 * application context, content = the loaded index) and the index (content = int[] with one slot
 * per level + 1, slot level + 1 holding the level's word count and slot 0 the size of the pool of
 * the random level -1; source = String[] the lines of each level; pool = String[][] {answer,
 * clue} of the random level's words).
 */
public final class LevelData {

	public static final String FILE = "levels.txt";

	public Object content = null;
	public Object source = null;
	public Object pool = null;

	/** Loads the levels through the application of context, once. */
	public final void ensureLoaded(Context context) {
		// The context is kept only the first time; later calls keep the stored context and do not
		// reload.
		synchronized (this) {
			if (source == null) {
				source = context.getApplicationContext();
			}
		}
		ensureLoaded();
	}

	/** Loads the levels once; the context must have been given before (the start-up loader does). */
	public final synchronized void ensureLoaded() {
		// Once content is set, later calls return at once, so the asset is read only once; a
		// failed read leaves content null, and the next call tries again.
		if (content != null) {
			return;
		}
		if (source == null) {
			throw new IllegalStateException("no context to read " + FILE);
		}
		try (InputStream in = ((Context) source).getAssets().open(FILE)) {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			content = parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + FILE, e);
		}
	}

	/** The index of a level file's text. */
	public static LevelData parse(String text) {
		final List<StringBuilder> levels = new ArrayList<>();
		final List<Integer> counts = new ArrayList<>();
		final List<String[]> words = new ArrayList<>();
		for (String line : text.split("\n")) {
			line = line.replace("\r", "");
			// Carriage returns are stripped, so CRLF files parse the same way; blank lines and
			// lines starting with # are skipped.
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			final String[] fields = line.split("\t");
			if (fields[0].equals("L")) {
				levels.add(new StringBuilder());
				counts.add(0);
			}
			else if (fields[0].equals("P") && fields.length >= 3) {
				words.add(new String[]{fields[1].trim(), fields[2].trim()});
			}
			else if ((fields[0].equals("A") || fields[0].equals("D")) && !levels.isEmpty()) {
				final int last = levels.size() - 1;
				levels.get(last).append(line).append('\n');
				counts.set(last, counts.get(last) + 1);
			}
			else {
				throw new IllegalArgumentException("bad line in " + FILE + ": " + line);
			}
		}
		final LevelData index = new LevelData();
		// For example, the lines L, A, D, L, A and one P give slots {1, 2, 1}, two level texts and
		// a one-word pool, and levelCount is then 3 - 1 = 2.
		final int[] slots = new int[levels.size() + 1];
		final String[] texts = new String[levels.size()];
		slots[0] = words.size();
		for (int i = 0; i < texts.length; i++) {
			texts[i] = levels.get(i).toString();
			slots[i + 1] = counts.get(i);
		}
		index.content = slots;
		index.source = texts;
		index.pool = words.toArray(new String[0][]);
		return index;
	}

	/** Number of numbered levels (the level count + 1 is the index's slot count). */
	public final int levelCount() {
		ensureLoaded();
		return ((int[]) ((LevelData) content).content).length - 1;
	}

	/** The lines of level (0-based). */
	public final String levelText(int level) {
		ensureLoaded();
		// A level outside 0 to levelCount - 1 throws ArrayIndexOutOfBoundsException.
		return ((String[]) ((LevelData) content).source)[level];
	}

	/** The {answer, clue} words of the random level. */
	public final String[][] pool() {
		ensureLoaded();
		return (String[][]) ((LevelData) content).pool;
	}
}
