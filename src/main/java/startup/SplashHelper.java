/*
 * start either shows the page at once or, under the AppState lock, gives the activity a bare
 * container and pushes itself onto the state's listener chain. When complete runs on the loader's
 * thread, run posts show to the main thread and wakes the next waiting helper, so every page
 * registered before completion is shown. show sets the real layout through DeviceUtils, applies
 * the bars for shownPage, then runs setupViews and then onShown, once.
 */
package startup;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.solmevel.crossword_it.GlobalApp;

import r2.DeviceUtils;
import r2.PageNavigator;

/**
 * Shows a page once the app's start (GlobalApp's loader) is complete: until then the page shows
 * only its container, plainly in the window's background; then it gets its layout and its
 * setupViews runs. loadingPage and shownPage are what the page's system bars show while it
 * waits and once it is shown (see PageNavigator).
 */
public final class SplashHelper implements Runnable {

    public final int containerId;
    public final int loadingPage;
    public final int shownPage;

    /** The page's system bars; set when the page is shown. */
    public PageNavigator pageNavigator = null;
    /** True once the page is shown. */
    public boolean shown = false;
    /** Runs once the page is shown (the system splash's removal, see SplashExitListener). */
    public Runnable onShown = null;

    public SplashClient client = null;
    /** Another page waiting for the same start, woken after this one. */
    public Object next = null;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashHelper(int containerId, int loadingPage, int shownPage) {
        this.containerId = containerId;
        this.loadingPage = loadingPage;
        this.shownPage = shownPage;
    }

    /** Shows page at once if the start is complete, else when it completes. */
    public final void start(SplashClient page, GlobalApp app) {
        this.client = page;
        final AppState state = app.appState;
        // The completed check and the registration happen under the same lock that complete uses,
        // so the wake-up cannot be missed: either the start is seen as done here, or this helper
        // is already the listener when complete takes it.
        synchronized (state) {
            if (!state.completed) {
                final AppCompatActivity activity = page.getActivity();
                final FrameLayout container = new FrameLayout(activity);
                container.setId(containerId);
                activity.setContentView(container);
                // The previous listener is kept in next, and run wakes it after this page.
                this.next = state.listener;
                state.listener = this;
                return;
            }
        }
        show();
    }

    /** Wakes this page (from the loader's thread): the page is shown on the main thread. */
    @Override
    public final void run() {
        handler.post(this::show);
        if (next != null)
            ((Runnable) next).run();
    }

    public final void show() {
        final AppCompatActivity activity = client.getActivity();
        // A page already shown, or one whose activity was destroyed while waiting, is left alone,
        // so a second wake-up does nothing.
        if (shown || activity.isDestroyed())
            return;
        shown = true;
        pageNavigator = DeviceUtils.create(activity, client.getLayoutId());
        pageNavigator.navigate(activity, shownPage);
        client.setupViews();
        if (onShown != null) {
            onShown.run();
            onShown = null;
        }
    }
}
