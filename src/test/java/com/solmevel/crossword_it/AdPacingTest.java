/*
 * Checks how the crossword page paces interstitials through AdManager, which loads and shows them,
 * and how the start page refreshes remote configuration and pings the house-ad address. Before
 * each test it waits for the app's start-up work to complete, then clears the pacing keys in
 * storage and resets the static configuration, the house-ad counter and the promo counter. The
 * assertions read the stored values as raw strings and read the load and show lines that the ads
 * SDK writes to the log. Calling startedAgo moves the launch time back, so the waits counted from
 * app start are over.
 */
package com.solmevel.crossword_it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.emoji2.text.RemoteConfigHolder;

import app.crossword.ui.AdManager;
import app.crossword.ui.FontLoader;

import ads_mobile_sdk.nr0;
import remoteconfig.FirebaseRemoteConfig;

import config.AppConfig;

import mcp.consent.ui.ConsentState;

import net.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import promo.PromoCounter;

import settings.AdCounter;

import storage.LetterCellsState;

import tools.AppUtils;

/**
 * Interstitials paced by the crossword page (level opens and hints) through AdManager and the
 * stand-in ads SDK; the start page's remote-configuration refresh and house-ad ping.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPacingTest {

    /**
     * The stored pacing keys, set to null before each test so counters and due times start unset.
     */
    private static final String[] KEYS = {"cGOC", "cNGA", "cNAT", "cNGAT", "cHOC", "cNHA", "cNHAT"};

    @Before
    public void freshPacing() throws InterruptedException {
        ShadowLog.clear();
        final GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        // Polls for up to 20 seconds for the app state's completed flag, reading it under the same
        // lock the app uses to set it.
        final long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            synchronized (app.appState) {
                if (app.appState.completed)
                    break;
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        final LetterCellsState store = LetterCellsState.getInstance(RuntimeEnvironment.getApplication());
        // Writing null unsets each key, so stored() reads null until the page writes it again.
        for (String key : KEYS)
            store.setString(key, null);
        AppConfig.nonPersonalizedAds = false;
        FirebaseRemoteConfig.serverValues.clear();
        RemoteConfigHolder.instance = null;
        final AdCounter houseAds = AdCounter.getInstance();
        // Puts the house-ad counter back to fixed starting values, because it is a shared
        // singleton.
        houseAds.state = 0;
        houseAds.remaining = 100;
        houseAds.countdown = 5;
        houseAds.lastShown = 0L;
        PromoCounter.instance = null;
    }

    @After
    public void clearServer() {
        // Server values are static, so clearing them after each test stops them leaking into the
        // next.
        FirebaseRemoteConfig.serverValues.clear();
    }

    /**
     * Returns the raw stored string, or null when the key is unset.
     */
    private static String stored(String key) {
        return ((FontLoader) LetterCellsState.getInstance(RuntimeEnvironment.getApplication()).store).get(key);
    }

    /**
     * Collects the messages under the SDK's log tag that start with the prefix, in the order they
     * were logged.
     */
    private static List<String> adLog(String prefix) {
        final List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(nr0.TAG))
            if (item.msg.startsWith(prefix))
                lines.add(item.msg);
        return lines;
    }

    /** Consent as the consent form leaves it: given (2) or not given (0), today. */
    private static void consent(int state) {
        ConsentState.instance.setConsent(state, ConsentState.today());
    }

    /** The app was started this many seconds ago (the page's waiting times count from the start). */
    private static void startedAgo(long seconds) {
        // Both times are in seconds, so startedAgo(500) makes the app look as if it started 500
        // seconds ago.
        AppUtils.launchTime = AppUtils.nowSeconds() - seconds;
    }

    private static void assertSecondsFromNow(long seconds, String stored, long before) {
        final long value = Long.parseLong(stored);
        // The value must lie between before plus the wait and now plus the wait; with before 1000
        // and a wait of 420, any value from 1420 to now plus 420 passes, which allows for the
        // seconds that pass during the test.
        assertTrue(stored, value >= before + seconds && value <= AppUtils.nowSeconds() + seconds);
    }

    @Test
    public void levelOpensPastThresholdAndWaitShowTheInterstitial() {
        consent(2);
        for (int i = 1; i <= 5; i++)
            CrosswordPageTest.open(0);
        // Five opens pass the threshold of 4, but 480 s since the start have not passed: the ad
        // loaded on the first open waits.
        assertEquals(1, adLog("load interstitial").size());
        assertTrue(adLog("show interstitial").isEmpty());
        assertNull(stored("cNGA"));

        startedAgo(500);
        final long before = AppUtils.nowSeconds();
        // The sixth open is past both the threshold and the wait, so it shows the ad loaded on the
        // first open and stores the next threshold and the two due times.
        CrosswordPageTest.open(0);
        assertEquals(1, adLog("show interstitial").size());
        assertEquals("6", stored("cGOC"));
        assertEquals("8", stored("cNGA"));
        assertSecondsFromNow(420, stored("cNAT"), before);
        assertSecondsFromNow(480, stored("cNGAT"), before);

        // The next open loads the next ad, but the new threshold and wait hold it back.
        CrosswordPageTest.open(0);
        assertEquals(2, adLog("load interstitial").size());
        assertEquals(1, adLog("show interstitial").size());
    }

    @Test
    public void hintsPastThresholdShowTheInterstitial() {
        consent(2);
        // Opens the page once before the launch time moves back, so only the hint clicks can
        // trigger a show.
        final CrosswordPage page = CrosswordPageTest.open(0).get();
        startedAgo(500);
        final long before = AppUtils.nowSeconds();
        for (int i = 1; i <= 6; i++) {
            page.findViewById(R.id.cp_use_hint).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(adLog("show interstitial").isEmpty());
        // The seventh hint shows the ad at once, with no looper run needed before the log check.
        page.findViewById(R.id.cp_use_hint).performClick();
        assertEquals(1, adLog("show interstitial").size());
        assertEquals("7", stored("cHOC"));
        assertEquals("12", stored("cNHA"));
        assertSecondsFromNow(420, stored("cNHAT"), before);
        // A show triggered by hints writes the same due time into both wait keys.
        assertEquals(stored("cNHAT"), stored("cNAT"));
    }

    @Test
    public void withoutConsentNoAdIsRequested() {
        consent(0);
        startedAgo(500);
        // The open counter still reaches 6 without consent, but the ad is never loaded or shown.
        for (int i = 1; i <= 6; i++)
            CrosswordPageTest.open(0);
        assertEquals("6", stored("cGOC"));
        assertTrue(adLog("load interstitial").isEmpty());
        assertTrue(adLog("show interstitial").isEmpty());
    }

    @Test
    public void personalisedAdsSwitchedOffAddsNpaToTheRequest() {
        consent(2);
        CrosswordPageTest.open(0);
        startedAgo(500);
        for (int i = 2; i <= 5; i++)
            CrosswordPageTest.open(0);
        // The personalised-ads switch of the about page is turned off before the next load (the
        // switch sets this flag; AboutPageV2Test covers it).
        AppConfig.nonPersonalizedAds = true;
        CrosswordPageTest.open(0);
        final List<String> loads = adLog("load interstitial");
        assertEquals(2, loads.size());
        // Each load message ends with the npa value: null for the first load, made before the
        // switch, and 1 for the second, made after it.
        assertTrue(loads.get(0), loads.get(0).endsWith("npa=null"));
        assertTrue(loads.get(1), loads.get(1).endsWith("npa=1"));
    }

    @Test
    public void anAdLoadedOver45MinutesAgoIsDroppedAndReloaded() {
        consent(2);
        CrosswordPageTest.open(0);
        // Moves the loaded ad's time back by 46 * 60 units, past the limit the test name gives, so
        // the next open treats the ad as stale.
        AdManager.instance.adLoadedTime -= 46 * 60;
        // The next open drops the stale ad and loads another, which the fifth open shows.
        CrosswordPageTest.open(0);
        assertEquals(2, adLog("load interstitial").size());
        startedAgo(500);
        for (int i = 3; i <= 5; i++)
            CrosswordPageTest.open(0);
        // Opens 3 to 5 reuse the second ad without loading again, and the fifth shows it.
        assertEquals(2, adLog("load interstitial").size());
        assertEquals(1, adLog("show interstitial").size());
    }

    @Test
    public void aFailedLoadIsRetriedOnTheNextOpen() {
        consent(2);
        RemoteConfigHolder.instance = new RemoteConfigHolder(RuntimeEnvironment.getApplication());
        // An empty ad unit makes every load fail, so each of the two opens logs its own load
        // attempt.
        RemoteConfigHolder.instance.adUnitId = "";
        CrosswordPageTest.open(0);
        CrosswordPageTest.open(0);
        assertEquals(2, adLog("load interstitial").size());
        // With the default unit restored, the next open loads successfully, and the fifth open
        // shows that ad.
        RemoteConfigHolder.instance.adUnitId = RemoteConfigHolder.DEFAULT_AD_UNIT;
        startedAgo(500);
        for (int i = 3; i <= 5; i++)
            CrosswordPageTest.open(0);
        assertEquals(1, adLog("show interstitial").size());
    }

    @Test
    public void remoteConfigRefreshesOnEveryOtherCallAndSwitchesTheHouseAdPingOn() throws Exception {
        final StandInServer server = StandInServer.start();
        try {
            FirebaseRemoteConfig.serverValues.put(RemoteConfigHolder.KEY_AD_UNIT, "unit-a");
            FirebaseRemoteConfig.serverValues.put(RemoteConfigHolder.KEY_HOUSE_AD, 1L);
            // Launching the start page fetches the configuration, so the server values must be in
            // place first.
            final ActivityController<?> controller = StartApp.launchController();
            final StartPage page = (StartPage) controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            // setupViews fetched (call 1) and the fetch completed; the first resume (call 2) did not.
            assertEquals(2, page.fetchCounter);
            assertEquals("unit-a", RemoteConfigHolder.instance.adUnitId);
            assertEquals(1, AdCounter.getInstance().state);

            FirebaseRemoteConfig.serverValues.put(RemoteConfigHolder.KEY_AD_UNIT, "unit-b");
            // The refresh runs on every other call: the third call, this resume, fetches unit-b,
            // and the fourth call, the next resume, skips the fetch, so unit-c never arrives.
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("unit-b", RemoteConfigHolder.instance.adUnitId);
            FirebaseRemoteConfig.serverValues.put(RemoteConfigHolder.KEY_AD_UNIT, "unit-c");
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("unit-b", RemoteConfigHolder.instance.adUnitId);

            // The house-ad counter switched on by the configuration pinged the Y address once.
            final long wait = System.currentTimeMillis() + 10_000;
            // The ping goes out on a background thread, so the server's request list is polled
            // every 20 ms for up to 10 seconds.
            while (!server.requests.contains("/android_games/api.php?CAD_IT_Y=1") && System.currentTimeMillis() < wait)
                Thread.sleep(20);
            // Exactly one house-ad request reached the server, and it is the Y request.
            assertEquals(1, server.requests.stream().filter(r -> r.contains("CAD_IT_")).count());
            assertTrue(server.requests.contains("/android_games/api.php?CAD_IT_Y=1"));
        } finally {
            server.stop();
        }
    }
}
