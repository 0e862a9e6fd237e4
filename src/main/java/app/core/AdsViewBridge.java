/*
 * Declares lookups that each return a PendingResult: general signals, signals for a context, and
 * view and click signals for a context, ad format name, view and activity. It also declares a
 * session id getter and input-event recording.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.InputEvent;
import android.view.View;

import app.futures.PendingResult;

public interface AdsViewBridge {
    PendingResult getSignals();

    PendingResult getSignalsForContext(Context context);

    PendingResult getSignalsForView(Context context, String adFormatName, View bannerView, Activity activity);

    PendingResult getClickSignals(Context context, String adFormatName, View bannerView, Activity activity);

    String getSessionId();

    void recordInputEvent(InputEvent event);
}
