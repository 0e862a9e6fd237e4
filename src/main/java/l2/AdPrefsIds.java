/*
 * Static id tables, so the about page can handle each group of privacy-panel views in one loop.
 */
package l2;

import com.solmevel.crossword_it.R;

/**
 * Ids of the about page's privacy panel: the section titles, their texts, the texts holding links
 * (their taps reach AboutPageV2Layout.onUrlClick) and the rows shown only where the GDPR applies.
 */
public final class AdPrefsIds {
    public static final int[] titleIds = {
            R.id.priv_set_title1, R.id.priv_set_title2, R.id.priv_set_title3, R.id.priv_set_title4};

    public static final int[] textIds = {
            R.id.priv_set_text1, R.id.priv_set_text2, R.id.priv_set_text3, R.id.priv_set_text4};

    public static final int[] linkIds = {
            R.id.priv_set_link1, R.id.priv_set_link2, R.id.priv_set_link3, R.id.priv_set_link4,
            R.id.priv_set_link5};

    /**
     * These ids overlap the other tables: the second title, text and link, plus the mcp row.
     */
    public static final int[] gdprIds = {
            R.id.priv_set_title2, R.id.priv_set_text2, R.id.priv_set_mcp, R.id.priv_set_link2};
}
