/*
 * Checks the start page's level list through the app's real start. Each test first resets
 * LevelSettings.forceShow and the shared level states, may write states for chosen levels, and
 * only then opens the page with StartApp.launchController, because the tiles are built from those
 * states. tile looks up a laid-out tile by adapter position and reads its number and kind. Clicks
 * are judged by the intents the page records as started and by the dialog it shows for a solved
 * level.
 */
package com.solmevel.crossword_it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.crossword.ui.FontLoader;
import prefs.LevelStates;
import s2.BaseLevelListItem;
import storage.LetterCellsState;
import ui.LevelSettings;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    private ActivityController<? extends Activity> controller;
    private StartPage page;
    private RecyclerView list;

    /**
     * Reaches the LevelStates behind the letter-cells store through two casts; a store or source
     * of any other type fails with ClassCastException.
     */
    private static LevelStates states(Context context) {
        return (LevelStates) ((FontLoader) LetterCellsState.getInstance(context).store).source;
    }

    private void open() throws Exception {
        // The controller is kept so a test can later pause, stop and destroy the page, as the
        // scroll test does.
        controller = StartApp.launchController();
        page = (StartPage) controller.get();
        list = page.findViewById(R.id.sp_crossword_list);
    }

    private BaseLevelListItem tile(int level) {
        // Only laid-out positions have a holder; a tile off screen gives null and fails here, so
        // far tiles must be scrolled to first.
        final RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(level);
        assertNotNull("tile of level " + level, holder);
        return (BaseLevelListItem) holder.itemView;
    }

    @Before
    public void freshStates() {
        LevelSettings.forceShow = false;
        // A fresh one-element array before each test, so the states one test sets are not read by
        // the next.
        states(RuntimeEnvironment.getApplication()).data = new int[1];
    }

    @Test
    public void startShowsOneTilePerLevelAndTheRandomTile() throws Exception {
        open();
        final int levels = LevelSettings.instance.levelCount();
        // One tile per level plus the random tile, so ten levels make 11 items, with the random
        // tile last at position levels.
        assertEquals(levels + 1, list.getAdapter().getItemCount());
        assertEquals(0, tile(0).number);
        assertEquals(0, tile(0).kind);
        // Past the first row a level nobody opened is locked.
        assertEquals(3, tile(columns()).kind);
        // The random tile comes after every level tile, so the list is scrolled there before its
        // holder can be found.
        list.scrollToPosition(levels);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, tile(levels).kind);
    }

    /**
     * The column count from settings.PageSettings; as an adapter position it is the first tile of
     * the second row.
     */
    private static int columns() {
        return settings.PageSettings.columnCount;
    }

    @Test
    public void tilesOpenByTheirState() throws Exception {
        // Here the count comes from the start_page_cols resource; with four columns, for example,
        // columns is position 4, the first tile of the second row.
        final int columns = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.start_page_cols);
        final LevelStates states = states(RuntimeEnvironment.getApplication());
        states.set(0, 1);          // solved
        states.set(1, 0);          // first row, new
        states.set(columns, 0);    // second row, never opened: locked
        states.set(columns + 1, 2); // second row, in progress
        // States are written before open, since the page reads them while it is built.
        open();
        assertEquals(1, tile(0).kind);
        assertEquals(3, tile(columns).kind);

        tile(columns).performClick();
        // A locked tile starts nothing; getNextStartedActivity also consumes the recorded intent,
        // so each later check sees only the newest start.
        assertNull(shadowOf(page).getNextStartedActivity());

        tile(1).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(CrosswordPage.class.getName(), started.getComponent().getClassName());
        // -5 is only a default no level uses, so a missing extra fails the check instead of
        // passing as level 0.
        assertEquals(1, started.getIntExtra("solmevel.levelToStart", -5));

        tile(columns + 1).performClick();
        assertEquals(columns + 1, shadowOf(page).getNextStartedActivity().getIntExtra("solmevel.levelToStart", -5));

        // A solved level asks first; "Sì, azzerare" clears it (state 2) and starts it.
        tile(0).performClick();
        // The question is a dialog fragment, added only once the main looper runs the pending
        // fragment transaction.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        final DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("CrosswordSolved");
        assertNotNull(dialog);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming rewrites level 0's state from 1 to 2 before the level is started.
        assertEquals(2, states.get(0));
        assertEquals(0, shadowOf(page).getNextStartedActivity().getIntExtra("solmevel.levelToStart", -5));
    }

    /**
     * The short 320 by 240 dp screen keeps the list taller than the window, so there is something
     * to scroll.
     */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void scrollPositionIsKeptAcrossLeaveAndReturn() throws Exception {
        open();
        final GridLayoutManager layout = (GridLayoutManager) list.getLayoutManager();
        // Scrolling by the whole content height goes as far as the list allows, to its end.
        list.scrollBy(0, list.computeVerticalScrollRange());
        shadowOf(Looper.getMainLooper()).idle();
        final int first = layout.findFirstVisibleItemPosition();
        assertTrue("the list scrolled", first > 0);

        // Leave: the page pauses and is destroyed; return: a new page reads the saved position.
        controller.pause().stop().destroy();
        open();
        assertEquals(first, ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
