/*
 * Holds shared objects in public fields. getInstance lazily builds one process-wide instance whose
 * two typefaces are created from system font family names, and its lock keeps concurrent first
 * callers from building two. The constructor and get serve the key-value role, in which get treats
 * content as a map from string keys to string values.
 */
package app.crossword.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Map;

/**
 * A merged holder with three roles: the app's two typefaces (getInstance: typeface for text,
 * titleTypeface for titles; no font files are named, so both are system faces), the key-value
 * cache of the store (content, the map of keys and values; source, the level states; get), and a
 * plain pair (first, second).
 */
public final class FontLoader {

    /**
     * Set once by getInstance under its lock and never cleared, so every later caller receives the
     * same typefaces.
     */
    private static FontLoader fonts = null;

    public Typeface typeface;
    public Typeface titleTypeface;

    public Object content;
    public Object source;

    public Object first;
    public Object second;

    public FontLoader(Object content, Object source) {
        this.content = content;
        this.source = source;
    }

    public static synchronized FontLoader getInstance(Context context) {
        if (fonts == null) {
            fonts = new FontLoader(null, null);
            fonts.typeface = Typeface.create("sans-serif", Typeface.NORMAL);
            fonts.titleTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        return fonts;
    }

    /** The value under key in the key-value role, or null. */
    public final String get(String key) {
        // The cast is unchecked, so content must hold a Map of strings when get runs; a missing
        // key gives null, which AppConfig then compares with "Y".
        return ((Map<String, String>) this.content).get(key);
    }
}
