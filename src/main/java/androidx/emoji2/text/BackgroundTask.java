/*
 * A Runnable whose kind picks the job. The three Object fields are cast according to kind, so each
 * caller must pass the types that kind expects; any other kind does nothing.
 */
package androidx.emoji2.text;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solmevel.crossword_it.GlobalApp;

import config.AppConfig;

import app.crossword.ui.AdManager;
import app.crossword.ui.FontLoader;

import mcp.consent.ui.ConsentState;

import settings.PageSettings;

import startup.AppState;

import storage.LetterCellsState;

import tools.AppUtils;

import ui.LevelSettings;

/**
 * The program's own work off the main thread, chosen by kind. kind 2 writes a
 * key and value of the store to its database (target is the LetterCellsState). kind 3 is the
 * app's start, run on its own thread by GlobalApp (target and second the AppState, first the
 * GlobalApp): it loads the levels, the fonts, the store and the consent state, makes the ad
 * manager, notes the start time, then marks the start complete and wakes the page waiting for it.
 */
public final class BackgroundTask implements Runnable {

    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public BackgroundTask(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                ((LetterCellsState) this.target).writeString((String) this.first, (String) this.second);
                return;
            case 3: {
                final AppState state = (AppState) this.target;
                final GlobalApp app = (GlobalApp) this.first;
                // started is set under the state's lock before any loading, so another thread that
                // checks it while the work is still running sees the start as already begun.
                synchronized (state) {
                    state.started = true;
                }
                Throwable error = null;
                // The steps run in a fixed order, and the first RuntimeException skips the rest.
                // The ad manager comes last and gets a Handler on the main looper, because this
                // code runs on its own thread.
                try {
                    // Taken before any loading, so launchTime marks when the start began rather
                    // than when it finished.
                    AppUtils.launchTime = AppUtils.nowSeconds();
                    LevelSettings.instance.ensureLoaded(app);
                    FontLoader.getInstance(app);
                    PageSettings.load(LetterCellsState.getInstance(app));
                    AppConfig.load(app);
                    ConsentState.init(app);
                    AdManager.instance = new AdManager(app, new Handler(Looper.getMainLooper()));
                } catch (RuntimeException e) {
                    Log.e("GlobalApp", "start failed", e);
                    error = e;
                }
                ((AppState) this.second).complete(error);
                return;
            }
            default:
                return;
        }
    }
}
