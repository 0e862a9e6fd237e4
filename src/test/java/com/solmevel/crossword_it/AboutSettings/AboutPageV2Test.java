package com.solmevel.crossword_it.AboutSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.solmevel.crossword_it.R;
import com.solmevel.crossword_it.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crossword.ui.FontLoader;
import config.AppConfig;
import mcp.consent.ui.ConsentFlowView;
import mcp.consent.ui.ConsentState;
import net.StandInServer;
import prefs.LevelStates;
import settings.PageSettings;
import storage.LetterCellsState;

/** The about page as the menu starts it: its buttons, links, privacy panel and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AboutPageV2Test {

    private AboutPageV2 page;

    @Before
    public void start() {
        // Personalised ads start on in every test; the switch test depends on this, since it
        // expects the switch checked and the flag true after one click.
        AppConfig.nonPersonalizedAds = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutPageV2.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        page = Robolectric.buildActivity(AboutPageV2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks, runs the looper so posted handlers finish, then returns the next started intent,
     * which is null when the click started nothing.
     */
    private Intent click(int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getNextStartedActivity();
    }

    private View panel() {
        return page.findViewById(R.id.about_game_ad_prefs);
    }

    /**
     * The looper must run before the lookup, or the fragment shown by the last click is not
     * committed yet; with no fragment of that tag the cast result is null and getDialog fails.
     */
    private AlertDialog dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment =
                (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
        return (AlertDialog) fragment.getDialog();
    }

    /** Taps the start of a text (its first word is a link). */
    private Intent tapStart(int id) {
        TextView text = page.findViewById(id);
        // A point one pixel inside the text's padding lands on its first character, so the touch
        // hits the first word's link span.
        float x = text.getTotalPaddingLeft() + 1, y = text.getTotalPaddingTop() + 1;
        // The link only fires on a full gesture, so a down event and then an up event are sent at
        // the same point.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            text.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        return shadowOf(page).getNextStartedActivity();
    }

    /** Waits for the store's writes, then forgets it, as a new process would. */
    private static LetterCellsState reopen(LetterCellsState store) throws Exception {
        // Shutting the store's executor and waiting up to 10 seconds lets queued writes reach the
        // database; the old store must not be used afterwards, because its executor no longer
        // takes work.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) store.executor;
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.SECONDS);
        // Clearing the private static instance by reflection makes getInstance build a new store
        // that reads everything back from the database.
        Field instance = LetterCellsState.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return LetterCellsState.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void showsTheCardAndTheGroups() throws Exception {
        assertEquals("Versione 1.0",
                ((TextView) page.findViewById(R.id.about_game_version)).getText().toString());
        File png = Screens.capture(page, "about_page");
        assertTrue(png.length() > 0);
        View card = page.findViewById(R.id.about_game_grp0);
        View more = page.findViewById(R.id.about_game_more);
        View licenses = page.findViewById(R.id.about_game_licenses);
        // Checks the vertical order card, then the more button, then the licenses button, with
        // each one's top below the bottom of the one before.
        assertTrue(card.getHeight() > 0);
        assertTrue(more.getTop() > card.getBottom());
        assertTrue(licenses.getTop() > more.getBottom());
        assertNotNull(((android.widget.ImageView) page.findViewById(R.id.about_game_icon)).getDrawable());
        // The privacy panel stays hidden until its settings button is clicked.
        assertEquals(View.GONE, panel().getVisibility());
        click(R.id.about_game_p_settings);
        assertTrue(Screens.capture(page, "about_privacy_panel").length() > 0);
    }

    @Test
    public void backArrowClosesThePage() {
        page.findViewById(R.id.about_game_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void buttonsOpenTheirPages() {
        // Each button is checked by the exact data string of the intent it starts; the policy and
        // licenses addresses carry a language parameter.
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID",
                click(R.id.about_game_more).getDataString());
        assertEquals("https://games.example", click(R.id.about_game_visit).getDataString());
        assertEquals("https://games.example/privacy_policy?hl=it",
                click(R.id.about_game_p_policy).getDataString());
        Intent licenses = click(R.id.about_game_licenses);
        assertEquals(Intent.ACTION_VIEW, licenses.getAction());
        assertEquals("https://games.example/license_compliance?hl=it", licenses.getDataString());
    }

    @Test
    public void contactLinkWritesAnEmail() {
        Intent mail = click(R.id.about_game_contact);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
    }

    @Test
    public void privacyPanelOpensAndBackClosesItFirst() {
        click(R.id.about_game_p_settings);
        assertEquals(View.VISIBLE, panel().getVisibility());

        // With the panel open, the first back only hides it and the page stays open; only the
        // second back finishes the page.
        page.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, panel().getVisibility());
        assertFalse(page.isFinishing());

        page.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void panelLinksOpenTheirTargets() {
        click(R.id.about_game_p_settings);
        // The fourth link of the panel is a mail link, reached by a real tap on its text.
        Intent mail = tapStart(R.id.priv_set_link4);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());

        // The other links of the panel, by the url of their span.
        AboutPageV2Layout layout = page.findViewById(R.id.about_game_root);
        // Each pair maps a span's url to the address the layout opens for it; an unknown url
        // starts nothing, which the null check at the end proves.
        String[][] targets = {
                {"https://games.example/ad_technology", "https://support.google.com/admob/answer/9012903?hl=it"},
                {"https://games.example/app_info", "https://policies.google.com/technologies/partner-sites?hl=it"},
                {"https://games.example/privacy_policy", "https://games.example/privacy_policy?hl=it"}};
        for (String[] target : targets) {
            layout.onUrlClick(target[0]);
            assertEquals(target[1], shadowOf(page).getNextStartedActivity().getDataString());
        }
        layout.onUrlClick("https://games.example/other");
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void adsSwitchIsSavedAndReadBackAtStart() throws Exception {
        click(R.id.about_game_p_settings);
        SwitchCompat sw = page.findViewById(R.id.priv_set_ads_sw);
        // The switch shows the inverse of the flag: checked while the flag is false, and one click
        // sets the flag to true.
        assertTrue(sw.isChecked());
        sw.performClick();
        assertTrue(AppConfig.nonPersonalizedAds);

        // Flushes the store and reloads it, then clears the flag in memory, so only AppConfig.load
        // can bring the true value back.
        reopen(LetterCellsState.getInstance(page));
        AppConfig.nonPersonalizedAds = false;
        AppConfig.load(RuntimeEnvironment.getApplication());
        assertTrue(AppConfig.nonPersonalizedAds);

        // A second page built from scratch must show the switch unchecked, since it reads the
        // saved flag.
        AboutPageV2 again = Robolectric.buildActivity(AboutPageV2.class).setup().get();
        again.findViewById(R.id.about_game_p_settings).performClick();
        assertFalse(((SwitchCompat) again.findViewById(R.id.priv_set_ads_sw)).isChecked());
    }

    @Test
    public void deleteDataConfirmedResetsEveryLevelAndTheScroll() throws Exception {
        LetterCellsState store = LetterCellsState.getInstance(page);
        LevelStates states = (LevelStates) ((FontLoader) store.store).source;
        // Stores level 2 with state 2 and level 5 with state 1, plus two raw strings, so the reset
        // has something to clear in both the states and the strings.
        states.set(2, 2);
        states.set(5, 1);
        store.save();
        store.setString("LLI", "7");
        store.setString("LLT", "-30");
        // The restore flag starts false, so a true value after the confirm can only come from the
        // delete.
        PageSettings.restoreFlag = false;

        click(R.id.about_game_p_settings);
        click(R.id.priv_set_delete);
        dialog("AboutDeleteData").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, states.get(2));
        assertEquals(0, states.get(5));
        // After the confirm, the reset string reads "0" in memory, not null.
        assertEquals("0", ((FontLoader) store.store).get("LLI"));
        assertTrue(PageSettings.restoreFlag);
        LetterCellsState again = reopen(store);
        // After a reload the int_int_cache table is empty, and both strings read 0; the default of
        // -1 would show instead if a key were missing.
        assertEquals(0, DatabaseUtils.queryNumEntries((SQLiteDatabase) again.database, "int_int_cache"));
        assertEquals(0, again.getInt("LLT", -1));
        assertEquals(0, again.getInt("LLI", -1));
    }

    @Test
    public void deleteDataRefusedKeepsTheLevels() {
        LetterCellsState store = LetterCellsState.getInstance(page);
        LevelStates states = (LevelStates) ((FontLoader) store.store).source;
        // Level 2 is given state 2, and the negative button must leave that state untouched.
        states.set(2, 2);

        click(R.id.about_game_p_settings);
        click(R.id.priv_set_delete);
        dialog("AboutDeleteData").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, states.get(2));
    }

    @Test
    public void otherRequestConfirmedWritesAnEmail() {
        click(R.id.about_game_p_settings);
        click(R.id.priv_set_other);
        dialog("AboutOtherReq").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
    }

    @Test
    public void consentSettingsWaitForTheVendorListThenOpenTheOverlay() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            ConsentState state = ConsentState.init(page);
            click(R.id.about_game_p_settings);
            // Without the vendor list the settings button first shows the waiting dialog tagged
            // AboutMCP.
            click(R.id.priv_set_mcp);
            DialogFragment wait =
                    (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("AboutMCP");
            assertNotNull(wait);

            // Forces a fetch, then polls the background result every 10 ms for up to 10 seconds.
            state.vendorSource.fetchIfDue(true);
            long end = System.currentTimeMillis() + 10_000;
            while (state.vendorSource.getVendorList() == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            // Moves the main looper clock 600 ms ahead, so delayed posts such as closing the
            // waiting dialog and adding the overlay get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertFalse(wait.isAdded());
            ViewGroup parent = (ViewGroup) page.findViewById(R.id.about_game_root).getParent();
            // The overlay is added as the last child of the root's parent, above the page.
            View overlay = parent.getChildAt(parent.getChildCount() - 1);
            assertTrue(overlay instanceof ConsentFlowView);

            // Back steps the overlay back (from its first page it closes), then the panel.
            page.getOnBackPressedDispatcher().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // A back on the overlay's first page removes the overlay, so its index becomes -1,
            // while the panel stays visible; the next back hides the panel without finishing the
            // page.
            assertEquals(-1, parent.indexOfChild(overlay));
            assertEquals(View.VISIBLE, panel().getVisibility());
            page.getOnBackPressedDispatcher().onBackPressed();
            assertEquals(View.GONE, panel().getVisibility());
            assertFalse(page.isFinishing());
        } finally {
            server.stop();
        }
    }
}
