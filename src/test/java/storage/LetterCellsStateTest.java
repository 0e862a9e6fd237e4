/*
 * Checks that values and per-level states written through LetterCellsState outlive the singleton,
 * and that resetProgress clears a level's saved answers together with the answers and the level
 * state kept for -1. reopen drains the executor, closes the state, clears the static instance
 * field by reflection and asks getInstance for a new object, which can then only see what was
 * persisted. states reaches the LevelStates behind the store's FontLoader.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.crossword.ui.FontLoader;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import prefs.LevelStates;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LetterCellsStateTest {

    /** Waits for the write-behind, then forgets the instance, as a new process would. */
    private static LetterCellsState reopen(LetterCellsState state) throws Exception {
        // The cast fails unless the executor is a ThreadPoolExecutor; after shutdown, queued tasks
        // still run, and awaitTermination waits up to ten seconds for them.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) state.executor;
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.SECONDS);
        state.close();
        // The field is private, so reflection is needed; set takes a null receiver because the
        // field is static.
        Field instance = LetterCellsState.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // With the field null, getInstance builds a new object from what was persisted.
        return LetterCellsState.getInstance(RuntimeEnvironment.getApplication());
    }

    private static LevelStates states(LetterCellsState state) {
        // Expects the store to be a FontLoader whose source is a LevelStates; either cast throws
        // otherwise.
        return (LevelStates) ((FontLoader) state.store).source;
    }

    @Test
    public void valuesAndLevelStatesSurviveANewInstance() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LetterCellsState state = LetterCellsState.getInstance(context);
        state.setString("LLI", "12");
        state.setString("cNPA", "Y");
        // A null value is expected to remove the key, since the reopened store gives null for
        // cNPA.
        state.setString("cNPA", null);
        states(state).set(-1, 2);
        states(state).set(7, 1);
        state.save();

        LetterCellsState again = reopen(state);
        assertNotSame(state, again);
        // getInt is expected to parse the string "12" stored by setString.
        assertEquals(12, again.getInt("LLI", 0));
        assertNull(((FontLoader) again.store).get("cNPA"));
        assertEquals(2, states(again).get(-1));
        assertEquals(1, states(again).get(7));
        // A level that was never set reads as 0.
        assertEquals(0, states(again).get(3));
    }

    @Test
    public void resetOfALevelClearsItsAnswersAndTheRandomLevelsState() throws Exception {
        LetterCellsState state = LetterCellsState.getInstance(RuntimeEnvironment.getApplication());
        state.setString(LetterCellsState.progressKey(4), "ABC");
        state.setString(LetterCellsState.progressKey(-1), "XYZ");
        states(state).set(-1, 1);
        // No save follows the reset, so resetProgress itself is expected to get the clearing
        // persisted.
        state.dispatchOnCellsStateChanged(4, 2);
        state.resetProgress();
        // A missing key gives back the default passed in.
        assertEquals(-5, state.getInt("missing", -5));

        LetterCellsState again = reopen(state);
        // Both progress keys, level 4's and -1's, are expected to be gone, and -1's level state to
        // be back at 0.
        assertNull(((FontLoader) again.store).get(LetterCellsState.progressKey(4)));
        assertNull(((FontLoader) again.store).get(LetterCellsState.progressKey(-1)));
        assertEquals(0, states(again).get(-1));
    }
}
