/*
 * Holds one tile of the level list: a fixed level index, and a kind that LevelKinds fills in from
 * the store.
 */
package crosswords;

/** One tile of the level list: the level (-1 for the random level) and its kind. */
public final class LevelItem {

    public final int index;
    public int kind;

    public LevelItem(int index) {
        this.index = index;
    }
}
