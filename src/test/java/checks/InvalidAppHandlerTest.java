/*
 * Checks that the crossword page shows its error page instead of the game when the app runs under
 * a plain Application rather than its own class. Each test builds a fresh page for level 0 and
 * runs the main looper dry before asserting. The tests then check the error layout and screenshot,
 * the restart-instructions dialog and the contact mail.
 */
package checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solmevel.crossword_it.CrosswordPage;
import com.solmevel.crossword_it.LowFreqCrashes.ErrorPageLayout;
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
import java.io.IOException;

/** A broken install (another Application class): a page shows the error page instead. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvalidAppHandlerTest {

    private CrosswordPage page;

    @Before
    public void start() {
        // The level extra makes the page start level 0, just as a level tap on the start page
        // would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrosswordPage.class)
                .putExtra("solmevel.levelToStart", 0);
        page = Robolectric.buildActivity(CrosswordPage.class, intent).setup().get();
        // Runs whatever the page posted while starting, so the error layout is in place before any
        // test looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGamePageShowsTheErrorPage() throws IOException {
        // The header's parent must be the error layout itself, not some view nested inside it.
        assertTrue(page.findViewById(R.id.ep_class_cast_header).getParent() instanceof ErrorPageLayout);
        File png = Screens.capture(page, "error_page");
        assertTrue(png.length() > 0);
    }

    @Test
    public void instructionsOpenTheDialogAndOkClosesIt() {
        // The dialog is found through its fragment tag, so the looper must run first to commit the
        // fragment transaction.
        page.findViewById(R.id.ep_restart_instructions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("RestartInstructions");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        // Tapping OK goes through the real button, and the looper must run again before the dialog
        // counts as dismissed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void contactWritesAnEmail() {
        page.findViewById(R.id.ep_contact_us).performClick();
        // Robolectric records the intent instead of starting another app, so the mail intent can
        // be checked directly.
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto", sent.getData().getScheme());
    }
}
