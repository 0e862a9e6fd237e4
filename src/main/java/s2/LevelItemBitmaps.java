/*
 * A plain holder of five untyped bitmap references, filled and read by other classes.
 */
package s2;

/** The pictures of the bitmap look of the tiles (NeoLevelListItem): one a kind, and a badge. */
public final class LevelItemBitmaps {

    public Object kindZeroBitmap;
    public Object kindOneBitmap;
    public Object kindTwoBitmap;
    public Object kindThreeBitmap;
    public Object badgeBitmap;
}
