/*
 * Three parallel arrays: entry i of titles, logos and packages describes one app, so adding or
 * removing an entry in one array needs the same change in the other two.
 */
package catalog;

import com.solmevel.crossword_it.R;

/**
 * The maker's other apps, listed on the other-apps page and promoted on the level-end screen:
 * title (string id), logo (drawable id) and store package, index by index. These are
 * placeholders: the real apps are not in the sources.
 */
public final class AppCatalog {

    public static final int[] titles = {
            R.string.other_app_title_1, R.string.other_app_title_2, R.string.other_app_title_3};

    public static final int[] logos = {
            R.drawable.other_app_logo_1, R.drawable.other_app_logo_2, R.drawable.other_app_logo_3};

    public static final String[] packages = {
            "com.example.placeholder.game1", "com.example.placeholder.game2", "com.example.placeholder.game3"};

    private AppCatalog() {
    }
}
