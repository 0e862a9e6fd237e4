package com.solmevel.crossword_it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.solmevel.mcp.consent.Layouts.AdPersonalLayout;

import mcp.consent.ui.ConsentFlowView;
import mcp.consent.ui.ConsentState;

import net.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import settings.PageSettings;

/**
 * The consent flow on the start page, with the stand-in server: shown on a first start, saved,
 * not shown again until due (StartPage.showDialogIfDue).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsentDueTest {

    /**
     * Shared by both tests; it has to be up before the first launch, because the start page
     * fetches at once.
     */
    private static StandInServer server;

    /** Started before any test's app, whose start fetches at once. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // A first start: no visit yet in this process (the static outlives earlier tests).
        PageSettings.lastVisit = 0L;
    }

    /**
     * Returns the first consent overlay among the container's children, or null once the flow has
     * been dismissed.
     */
    private static ConsentFlowView flow(Activity page) {
        final ViewGroup container = page.findViewById(R.id.start_page_global_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ConsentFlowView) {
                return (ConsentFlowView) container.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the consent state's two fetches and runs what they posted. */
    private static void fetched(ConsentState state) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms, for up to 10 seconds, until the vendor list exists and the low four
        // bits of locationFlags are set, then runs what the fetches posted.
        while ((state.vendorSource.getVendorList() == null || (state.locationFlags & 0xf) == 0)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFirstStartShowsTheTermsAndSavedChoicesAreNotAskedAgain() throws Exception {
        ActivityController<? extends Activity> controller = StartApp.launchController();
        final Activity page = controller.get();
        final ConsentFlowView flow = flow(page);
        assertNotNull(flow);
        assertNotNull(flow.currentPageView.findViewById(R.id.mcp_tos_accept));
        Screens.capture(page, "consent_terms");

        final ConsentState state = ConsentState.instance;
        fetched(state);
        // Accepting the terms moves the flow to the personal-ads page, whose accept button ends
        // the flow with the low four bits of the consent flags at 2.
        flow.currentPageView.findViewById(R.id.mcp_tos_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AdPersonalLayout) flow.currentPageView).acceptButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(flow(page));
        assertEquals(2, state.consentFlags & 0xf);

        // A new process reads the saved state back.
        controller.pause().stop().destroy();
        // A new ConsentState built from the application reads only what was saved, just as a new
        // process would.
        ConsentState.instance = new ConsentState(page.getApplication());
        final Activity again = StartApp.launch();
        assertEquals(2, ConsentState.instance.consentFlags & 0xf);
        assertNull(flow(again));
    }

    @Test
    public void aYearOldConsentIsAskedAgainOnceDue() throws Exception {
        final StartPage page = (StartPage) StartApp.launch();
        final ConsentState state = ConsentState.instance;
        fetched(state);
        final ConsentFlowView terms = flow(page);
        // Whether the terms show depends on the saved state, so the overlay is dismissed only if
        // it is there.
        if (terms != null) {
            terms.dismiss();
        }
        final int today = ConsentState.today();
        // A consent given 400 days ago counts as due again.
        state.setConsent(2, today - 400);

        page.showDialogIfDue(false);
        // The due call lowers the consent bits to 1 and schedules the dialog for three days later;
        // the check allows the due time to be up to a minute early, between 259140 and 259200
        // seconds, and no overlay shows yet.
        assertEquals(1, state.consentFlags & 0xf);
        final long due = state.nextDialogTime - ConsentState.now();
        assertTrue(due > 3 * 24 * 3600 - 60 && due <= 3 * 24 * 3600);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(flow(page));

        // Moving the due time one second into the past makes the next call show the personal-ads
        // page.
        state.setNextDialogTime(ConsentState.now() - 1);
        page.showDialogIfDue(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flow(page).currentPageView instanceof AdPersonalLayout);
        flow(page).dismiss();

        // Outside the EEA nothing is asked, even on a first start.
        state.setConsent(0, 0);
        // The day goes in the bits above the low four and the location value 2 goes in the low
        // four, so the fetch counts as done; even with the first-start argument true, nothing is
        // shown.
        state.locationFlags = (today << 4) | 2;
        page.showDialogIfDue(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(flow(page));
    }
}
