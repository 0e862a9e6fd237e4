/*
 * Holds the app's one LevelData and the show-all flag as static fields; the class itself cannot be
 * instantiated.
 */
package ui;

import settings.LevelData;

/** Where the levels live: the one LevelData holder of the app, and the show-all switch. */
public final class LevelSettings {

	/** The levels; the start-up loader calls {@code instance.ensureLoaded(context)}. */
	public static final LevelData instance = new LevelData();

	/** When set, every level tile of the start page opens, not only the reached ones. */
	public static boolean forceShow = false;

	private LevelSettings() {
	}
}
