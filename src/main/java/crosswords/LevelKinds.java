/*
 * Works out the kind of every level-list tile from the stored level states, so the start page can
 * draw each tile as solved, started, open, locked or random. The constructor builds the tiles and
 * reads every kind once. After a level's stored state changes, touch reads that one kind again.
 * kindOf holds the rules, and it reads the store each time it is called.
 */
package crosswords;

import app.crossword.ui.FontLoader;

import prefs.LevelStates;

import settings.PageSettings;

import storage.LetterCellsState;

import ui.LevelSettings;

/**
 * The tiles of the level list, one a position (level i at position i, the random level -1 last),
 * with their kinds read from the level states of the store: 1 solved, 2 in progress, 0 open (the
 * first row, a level with any other state, or every level when LevelSettings.forceShow), else 3
 * locked; the random level is kind 4. The same rules decide in StartPage.onLevelSelected whether
 * a tile opens.
 */
public final class LevelKinds {

    public final LetterCellsState store;
    public final LevelItem[] items;

    public LevelKinds(LetterCellsState store, int levelCount) {
        this.store = store;
        // There is one slot more than levelCount, for the random level at the end. For example,
        // levelCount 30 gives 31 items, with the random level at position 30.
        this.items = new LevelItem[levelCount + 1];
        for (int i = 0; i < levelCount; ++i)
            items[i] = new LevelItem(i);
        items[levelCount] = new LevelItem(-1);
        // The loop starts at -1 so the random tile also gets its kind 4. touch maps -1 to the last
        // position.
        for (int i = -1; i < levelCount; ++i)
            touch(i);
    }

    /** The position of level idx (-1 is the random level, the last position). */
    public final int position(int idx) {
        return idx < 0 ? items.length - 1 : idx;
    }

    /** Reads level idx's kind again from the store. */
    public final void touch(int idx) {
        final int pos = position(idx);
        // A position past the end of the array is skipped rather than throwing.
        if (pos >= items.length)
            return;
        items[pos].kind = kindOf(idx);
    }

    public final int kindOf(int idx) {
        if (idx < 0)
            return 4;
        final int state = ((LevelStates) ((FontLoader) store.store).source).get(idx);
        // Only the low two bits say solved (1) or in progress (2), and the higher bits are ignored
        // here. So state 5 counts as solved (5 & 3 = 1).
        if ((state & 3) == 1)
            return 1;
        if ((state & 3) == 2)
            return 2;
        // Any other nonzero state opens the tile, such as 4, which CrosswordGame sets on the level
        // a row below a solved one.
        if (idx < PageSettings.columnCount || LevelSettings.forceShow || state != 0)
            return 0;
        return 3;
    }
}
