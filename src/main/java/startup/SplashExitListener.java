/*
 * Links the system splash screen's exit to SplashHelper: if the page is already shown, the splash
 * is removed at once; otherwise the removal is left in onShown for show to run.
 */
package startup;

import android.os.Build;
import android.window.SplashScreen;
import android.window.SplashScreenView;

import androidx.annotation.RequiresApi;

/**
 * Android 12+: keeps the system splash screen until the page is shown (the app's start is
 * complete), then fades it out.
 */
@RequiresApi(Build.VERSION_CODES.S)
public final class SplashExitListener implements SplashScreen.OnExitAnimationListener {

    public final SplashClient client;
    public final SplashHelper helper;

    public SplashExitListener(SplashClient client, SplashHelper helper) {
        this.client = client;
        this.helper = helper;
    }

    @Override
    public final void onSplashScreenExit(SplashScreenView view) {
        if (helper.shown)
            fadeOut(view);
        else
            helper.onShown = () -> fadeOut(view);
    }

    private static void fadeOut(SplashScreenView view) {
        // Fades the splash to transparent over 200 ms, then removes its view from the window.
        view.animate().alpha(0.0f).setDuration(200L).withEndAction(view::remove).start();
    }
}
