/*
 * Exercises the consent state's location fetch and UrlLoader's URL rewriting against a local
 * StandInServer over real HTTP. Each test gets a fresh server and a ConsentState built by hand and
 * installed as the shared instance. Callbacks arrive on the main looper, so the tests poll with
 * short sleeps and idle the looper until the answer comes or a deadline passes.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import mcp.consent.ui.ConsentState;

import net.StandInServer;
import net.UrlLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The background fetches of the consent state over real HTTP to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsentFetchTest {

    private StandInServer server;
    private ConsentState state;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped again after it.
        server = StandInServer.start();
        // Made by hand (init would start both fetches at once).
        state = new ConsentState(RuntimeEnvironment.getApplication());
        // Made the shared instance, so code that reads ConsentState.instance sees this one.
        ConsentState.instance = state;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String load(String url) throws InterruptedException {
        // The callback releases the latch whether the body arrived or is null.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> body = new AtomicReference<>();
        UrlLoader.load(null, url, response -> {
            body.set(response);
            done.countDown();
        });
        // Fails if no callback arrives within 15 seconds.
        assertTrue(done.await(15, TimeUnit.SECONDS));
        return body.get();
    }

    @Test
    public void outsideTheEeaTheAnswerIsSavedAndTheRulesDoNotApply() throws Exception {
        // The server answers as outside the EEA.
        server.eea = false;
        final AtomicBoolean notified = new AtomicBoolean();
        state.pendingTask = () -> notified.set(true);
        state.locationSource.fetchIfDue(false);
        final long end = System.currentTimeMillis() + 10000;
        while (!notified.get() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Idling runs whatever the fetch posted to the main thread, including the pending
            // task.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(notified.get());
        // The low four bits hold the answer, 2 here, and the bits above hold the day of the fetch.
        assertEquals(2, state.locationFlags & 0xf);
        assertEquals(ConsentState.today(), state.locationFlags >>> 4);
        // A second ConsentState reads the same flags, so they were saved and not only kept in
        // memory.
        assertEquals(state.locationFlags, new ConsentState(RuntimeEnvironment.getApplication()).locationFlags);
        assertFalse(ConsentState.isGdprApplicable());
        // The fetch asked the server for the pubvendors config path.
        assertTrue(server.requests.contains("/getconfig/pubvendors"));
        // Throttled: a second fetch within the minute is not sent.
        state.locationSource.fetchIfDue(false);
        // A fetch right after a successful one is refused, so fetching stays false.
        assertFalse(state.locationSource.fetching);
    }

    @Test
    public void onlyTheNamedHostsAreRedirectedAndFailuresCallBackWithNull() throws Exception {
        assertEquals(server.baseUrl() + "/android_games/api.php?CAD_IT_Y=1",
                UrlLoader.resolve("http://crosswords.example/android_games/api.php?CAD_IT_Y=1"));
        // Other hosts pass through unchanged.
        assertEquals("https://other.example/x", UrlLoader.resolve("https://other.example/x"));
        assertEquals("OK", load("http://crosswords.example/android_games/api.php?CAD_IT_N=1"));
        assertNull(load("https://cmp.vendor-list.example/missing.json"));
        // After stop the port refuses connections, so the load fails and calls back with null.
        server.stop();
        assertNull(load("http://127.0.0.1:" + server.server.getAddress().getPort() + "/x"));
    }
}
