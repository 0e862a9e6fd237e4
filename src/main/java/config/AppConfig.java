/*
 * A single static flag loaded from the key-value store. Any stored value other than "Y", including
 * a missing key, leaves ads personalised.
 */
package config;

import android.content.Context;

import app.crossword.ui.FontLoader;

import storage.LetterCellsState;

/**
 * Ad settings of the app. nonPersonalizedAds asks for non-personalised ads (the ad request then
 * carries npa=1); the user sets it on the about page, and it is kept in the store as "cNPA" ("Y"
 * or "N").
 */
public final class AppConfig {

    /**
     * Static, so it is shared across the process and reads false until load runs.
     */
    public static boolean nonPersonalizedAds = false;

    /** Reads the saved flag back from the store; called once at start. */
    public static void load(Context context) {
        final LetterCellsState store = LetterCellsState.getInstance(context);
        nonPersonalizedAds = "Y".equals(((FontLoader) store.store).get("cNPA"));
    }
}
