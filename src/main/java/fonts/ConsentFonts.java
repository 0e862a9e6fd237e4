/*
 * Loads the consent screens' typefaces once from the shared FontLoader into static fields that the
 * views read.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

import app.crossword.ui.FontLoader;

/**
 * The typefaces of the consent screens and dialogs: titles, and body text (bodyTypeface and
 * textTypeface are the same face). They come from the app's FontLoader; while they are null the
 * views keep their default face.
 */
public final class ConsentFonts {

    public static Typeface titleTypeface = null;
    public static Typeface bodyTypeface = null;
    public static Typeface textTypeface = null;

    private ConsentFonts() {
    }

    public static void load(Context context) {
        // titleTypeface also works as the loaded flag. If the loader has no title face, every call
        // loads again.
        if (titleTypeface != null) {
            return;
        }
        final FontLoader fonts = FontLoader.getInstance(context);
        bodyTypeface = fonts.typeface;
        textTypeface = bodyTypeface;
        titleTypeface = fonts.titleTypeface;
    }
}
