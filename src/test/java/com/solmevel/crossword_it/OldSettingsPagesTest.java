/*
 * Starts the about-game and ad-settings pages directly and clicks their controls, reading the
 * intents they start through the activity's shadow. The ad-settings test sets
 * AppConfig.nonPersonalizedAds to false before the page is built, so the switch starts checked,
 * and then checks that toggling changes the static flag and the store.
 */
package com.solmevel.crossword_it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;

import app.crossword.ui.FontLoader;
import config.AppConfig;
import storage.LetterCellsState;

/** The two older settings pages: started by their intents, nothing in the menu leads to them. */
@RunWith(RobolectricTestRunner.class)
public class OldSettingsPagesTest {

    private static Intent clicked(Activity page, int id) {
        // Each started intent is taken from the shadow, so every call sees only the activity its
        // own click started.
        page.findViewById(id).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void aboutGamePageOpensPolicyAndMailAndGoesBack() {
        AboutGamePage page = Robolectric.buildActivity(AboutGamePage.class).setup().get();

        Intent policy = clicked(page, R.id.about_game_user_policy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The policy button opens a view intent carrying exactly this address.
        assertEquals("https://games.example/privacy_policy?hl=it", policy.getDataString());
        Intent mail = clicked(page, R.id.about_game_contact_us);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));

        page.findViewById(R.id.hac_back_arrow).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void adSettingsSwitchSavesTheFlagAndLinksOpen() throws Exception {
        AppConfig.nonPersonalizedAds = false;
        AdSettingsPage page = Robolectric.buildActivity(AdSettingsPage.class).setup().get();
        Switch sw = page.findViewById(R.id.personalized_ads_switch);
        // With the flag false the switch starts checked; one click flips both the switch and the
        // flag.
        assertTrue(sw.isChecked());

        sw.performClick();
        assertTrue(AppConfig.nonPersonalizedAds);
        LetterCellsState store = LetterCellsState.getInstance(page);
        // The store holds "Y" under that key at once; submitting an empty task and waiting on it
        // then gives the executor a chance to run before the test moves on.
        assertEquals("Y", ((FontLoader) store.store).get("cNPA"));
        ((ThreadPoolExecutor) store.executor).submit(() -> { }).get();

        assertEquals("http://support.google.com/admob/answer/9012903?hl=it",
                clicked(page, R.id.ad_settings_ad_providers).getDataString());
        assertEquals("http://policies.google.com/technologies/partner-sites?hl=it",
                clicked(page, R.id.ad_settings_data_processing).getDataString());
        assertEquals(Intent.ACTION_SENDTO, clicked(page, R.id.ad_settings_contact_us).getAction());

        page.findViewById(R.id.hac_back_arrow).performClick();
        assertTrue(page.isFinishing());
        // The switch stays unchecked when the page finishes.
        assertFalse(sw.isChecked());
    }
}
