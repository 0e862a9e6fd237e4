/*
 * Runs AboutMcpDialog twice inside ConsentFlowTest's host page with a fresh ConsentState, whose
 * vendor list starts empty. The first dialog gets two retries and no list ever arrives, so after
 * two seconds of looper time it must show the no-internet view and never call its listener. The
 * second keeps the default retries; the list is set after it is shown, and within a second of
 * looper time it must call its listener once and remove its "AboutMCP" fragment.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import app.consent.VendorList;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import mcp.consent.ui.ConsentFlowTest;
import mcp.consent.ui.ConsentState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The about page's loading dialog: it waits for the vendor list, then opens what its opener set,
 * or gives up and says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutMcpDialogTest {

    @Test
    public void waitsForTheVendorListThenOpensOrGivesUp() {
        final ConsentState state = new ConsentState(RuntimeEnvironment.getApplication());
        // Installed as ConsentState.instance before any dialog is shown, so both dialogs start
        // without a vendor list.
        ConsentState.instance = state;
        final ConsentFlowTest.HostActivity activity =
                Robolectric.buildActivity(ConsentFlowTest.HostActivity.class).setup().get();
        // Counts listener calls across both dialogs; the final count of 1 also shows the dismissed
        // first dialog never called its listener.
        final AtomicInteger opened = new AtomicInteger();

        final AboutMcpDialog waiting = new AboutMcpDialog();
        waiting.retriesLeft = 2;
        waiting.clickListener = view -> opened.incrementAndGet();
        waiting.show(activity.getSupportFragmentManager(), null);
        // idleFor moves the main looper's clock two seconds ahead, running the dialog's timed
        // retries without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waiting.offline);
        assertEquals(View.INVISIBLE, waiting.progressView.getVisibility());
        assertEquals(View.VISIBLE, waiting.noInternetView.getVisibility());
        assertEquals(0, opened.get());
        waiting.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        final AboutMcpDialog loaded = new AboutMcpDialog();
        loaded.clickListener = view -> opened.incrementAndGet();
        loaded.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Set only after the dialog has begun waiting, so the list is found on one of its later
        // checks rather than at once.
        state.vendorSource.vendorList = new VendorList();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, opened.get());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AboutMCP"));
    }
}
