package com.solmevel.crossword_it;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import mcp.consent.ui.ConsentFlowView;
import net.StandInServer;

/**
 * The start command (README): launches the manifest's launcher activity the way the system
 * does, through the manifest's application (GlobalApp), lets the start finish and writes the
 * screen to target/screens/: start_consent.png (a new user first sees the terms over the start
 * page), then, after accepting as a new user would, start_page.png. The consent form's servers
 * are the test-side stand-in on 127.0.0.1. Run it with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Shared by every test of the class; set in startServer and stopped in stopServer.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts the launcher activity from its intent and waits until the app's start is done. */
    public static Activity launch() throws InterruptedException {
        // Same start as launchController, but only the activity is kept, so the caller cannot
        // drive its lifecycle afterwards.
        return launchController().get();
    }

    /** The same, giving the activity's controller (to pause, stop or destroy it). */
    public static ActivityController<? extends Activity> launchController() throws InterruptedException {
        // The package's launch intent names the manifest's launcher activity, so the test follows
        // the manifest rather than a fixed class.
        final Context context = RuntimeEnvironment.getApplication();
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Class<? extends Activity> page;
        try {
            // Loads the class named by the intent's component; asSubclass throws
            // ClassCastException if that class is not an Activity.
            page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception as unchecked, so callers only have to handle
            // InterruptedException.
            throw new IllegalStateException(e);
        }
        // setup() takes the activity through create, start, resume and visible, with the launcher
        // intent as its getIntent().
        final ActivityController<? extends Activity> controller = Robolectric.buildActivity(page, intent).setup();
        awaitStart(controller.get());
        return controller;
    }

    /** Waits for GlobalApp's loader, then runs what it posted to the main thread. */
    public static void awaitStart(Activity activity) throws InterruptedException {
        final GlobalApp app = (GlobalApp) activity.getApplication();
        // A 20 second deadline; each pass sleeps 10 ms, so there are roughly 2000 checks before
        // the start is declared failed.
        final long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // completed is read while holding appState's monitor, so a value written under that
            // same lock by another thread is seen here.
            synchronized (app.appState) {
                if (app.appState.completed)
                    break;
            }
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the app's start did not finish");
            Thread.sleep(10);
        }
        // Only after completion does idling the main looper run what the loader posted, so the
        // start page's views exist when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The consent form shown over the start page, or null. */
    private static ConsentFlowView consentForm(Activity activity) {
        // The form is looked for only among the container's direct children, one level deep.
        final ViewGroup root = activity.findViewById(R.id.start_page_global_container);
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof ConsentFlowView)
                return (ConsentFlowView) root.getChildAt(i);
        return null;
    }

    @Test
    public void start() throws Exception {
        // launch returns only after the start is done, so whether a consent form shows is already
        // settled here.
        final Activity activity = launch();
        ConsentFlowView form = consentForm(activity);
        if (form != null) {
            System.out.println("Terms written to " + Screens.capture(activity, "start_consent").getAbsolutePath());
            // Accept the terms, then the ads page, as a new user would (the ads page waits for
            // the vendor list from the stand-in server).
            final long end = System.currentTimeMillis() + 20_000;
            // The form is read again on each pass, because accepting the terms replaces the
            // current page and the last accept removes the form; the 20 second deadline also ends
            // the loop.
            while ((form = consentForm(activity)) != null && System.currentTimeMillis() < end) {
                final View page = form.currentPageView;
                // Picks the terms button when the current page has one, otherwise the ads page's
                // accept button; a page with neither gives null, and that pass only waits.
                final View accept = page == null ? null : page.findViewById(
                        page.findViewById(R.id.mcp_tos_accept) != null ? R.id.mcp_tos_accept : R.id.mcp_ads_accept);
                // The button is clicked only while enabled, so the ads page is not pressed before
                // its vendor list has arrived.
                if (accept != null && accept.isEnabled())
                    accept.performClick();
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull("the consent form closed", consentForm(activity));
            // The form fades out as it goes; the picture shows the page after that.
            ((ViewGroup) activity.findViewById(R.id.start_page_global_container)).clearDisappearingChildren();
        }
        final RecyclerView list = activity.findViewById(R.id.sp_crossword_list);
        // The list must hold at least one laid-out tile, else the picture would show an empty
        // start page.
        assertTrue(list != null && list.getChildCount() > 0);
        // The screen is 360 by 640 dp from the class qualifiers; at xhdpi's factor of 2 that is
        // 720 by 1280 pixels.
        final File png = Screens.capture(activity, "start_page");
        System.out.println("Start page written to " + png.getAbsolutePath());
    }
}
