/*
 * Drives the start page's side drawer and its popup menu in Robolectric and checks the intent each
 * item starts. Setup waits for the page layout, which appears only after the start loader thread
 * finishes. Each test then opens the drawer with the menu button and lets it slide fully open. It
 * then taps one label and reads the next started activity recorded by the shadow.
 */
package app.crossword.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.solmevel.crossword_it.AboutSettings.AboutPageV2;
import com.solmevel.crossword_it.OtherAppsPage;
import com.solmevel.crossword_it.R;
import com.solmevel.crossword_it.StartPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start page's side menu: the drawer opens and closes, and each label sends its intent. */
@RunWith(RobolectricTestRunner.class)
public class StartPageMenuTest {

    private StartPage page;
    private DrawerLayout drawer;

    @Before
    public void start() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartPage.class);
        page = Robolectric.buildActivity(StartPage.class, intent).setup().get();
        // The page gets its layout once the app's start loader (on its own thread) is done.
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds, idling the main looper so that the layout the loader posts
        // can be applied.
        while (page.findViewById(R.id.sp_drawer) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Still null if the layout never arrived, which makes the tests fail on first use.
        drawer = page.findViewById(R.id.sp_drawer);
    }

    /** Lets the drawer slide to its end. Robolectric draws no frames, so the step a frame's
     * drawing runs (computeScroll) is run here as the clock moves on. */
    private void settle() {
        for (int i = 0; i < 50; ++i) {
            // Each pass moves the clock 20 ms, so the 50 passes cover one second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Moves the drawer's scroller to where the new clock time puts it.
            drawer.computeScroll();
        }
    }

    /** Opens the drawer with the menu button, taps the label and returns the intent it sent. */
    private Intent tapLabel(int labelId) {
        page.findViewById(R.id.v3_sp_menu).performClick();
        // Labels are tapped only once the drawer is fully open.
        settle();
        page.findViewById(labelId).performClick();
        // Returns the next intent the page started and removes it from the shadow's queue; null if
        // there is none.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void menuButtonOpensTheDrawerAndCloseShutsIt() {
        page.findViewById(R.id.v3_sp_menu).performClick();
        settle();
        // The menu drawer opens from the left edge.
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        page.findViewById(R.id.v3_sp_menu_close).performClick();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void rateOpensTheGamesStorePage() {
        Intent sent = tapLabel(R.id.v3_sp_rate);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The same market URI that openMarketPage tries first, for the game's own package.
        assertEquals(Uri.parse("market://details?id=com.solmevel.crossword_it"), sent.getData());
    }

    @Test
    public void contactWritesAnEmail() {
        Intent sent = tapLabel(R.id.v3_sp_email);
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // Only the scheme is checked, not the address.
        assertEquals("mailto", sent.getData().getScheme());
    }

    @Test
    public void shareSendsTheStoreLink() {
        Intent sent = tapLabel(R.id.v3_sp_share);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text must name the game's package.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("com.solmevel.crossword_it"));
    }

    @Test
    public void otherGamesOpensTheOtherAppsPage() {
        Intent sent = tapLabel(R.id.v3_sp_other_games);
        assertEquals(OtherAppsPage.class.getName(), sent.getComponent().getClassName());
    }

    @Test
    public void popupMenuRunsTheSameActions() {
        // Opens the popup directly through the page's click handler rather than the drawer.
        page.OnMenuClick(page.findViewById(R.id.v3_sp_menu));
        page.menuPopup.getContentView().findViewById(R.id.menu_other_apps).performClick();
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(OtherAppsPage.class.getName(), sent.getComponent().getClassName());
        // Choosing an item also closes the popup.
        assertFalse(page.menuPopup.isShowing());
    }

    @Test
    public void aboutOpensTheAboutPage() {
        Intent sent = tapLabel(R.id.v3_sp_about);
        // About starts AboutPageV2, checked by class name.
        assertEquals(AboutPageV2.class.getName(), sent.getComponent().getClassName());
    }
}
