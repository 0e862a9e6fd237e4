/*
 * Keeps the process-wide consent record and passes the results of background fetches to the UI.
 * init builds the single instance, which loads the three stored values and creates both fetchers
 * with a reference to this state. Each setter updates its field and writes it back to the
 * preferences. When a fetch finishes, notifyChanged hands the one pending task to the main thread,
 * unless the attached page is finishing. Callers such as PostTask store that task under this
 * object's lock before the fetch ends.
 */
package mcp.consent.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import java.lang.ref.WeakReference;

import app.consent.ConsentTextUtils;
import app.consent.PubVendorsFetcher;
import app.consent.VendorListFetcher;

/**
 * The user's consent, one for the process ({@link #init}). Two values keep a state in their low 4
 * bits and the day it was set (days since the epoch) above them:
 * consentFlags 0 never asked, 1 terms accepted with no ad choices, 2 ad choices saved;
 * locationFlags, the answer of the EEA check ("MCPLoc"): 0 unknown, 1 the rules apply, 2 they do not.
 * nextDialogTime (seconds, -1 none) is when the start page asks again. All three are kept in the
 * "mcp_consent" shared preferences. The vendor list and the EEA check are fetched in the
 * background; a finished fetch calls notifyChanged, which runs the pending task on the main
 * thread.
 */
public final class ConsentState {

    public static final String PREFS_NAME = "mcp_consent";
    public static final String CONSENT_KEY = "MCPCons";
    public static final String LOCATION_KEY = "MCPLoc";
    public static final String NEXT_DIALOG_KEY = "MCPNext";

    /**
     * The field is null until init runs. Until then refresh does nothing and isGdprApplicable
     * returns true.
     */
    public static ConsentState instance = null;

    public final Context context;
    public final SharedPreferences prefs;

    public int consentFlags;
    public int locationFlags;
    public long nextDialogTime;

    /** Runs once on the main thread after the next change (taken and cleared under the lock). */
    public Runnable pendingTask = null;

    /** The page shown now; a pending task is dropped once that page has finished. */
    public WeakReference<Activity> attached = null;

    public final VendorListFetcher vendorSource;
    public final PubVendorsFetcher locationSource;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public ConsentState(Context context) {
        // The application context is used where there is one, so the process-wide state does not
        // keep an Activity alive.
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The defaults mean never asked (0), location unknown (0) and no next dialog (-1).
        this.consentFlags = this.prefs.getInt(CONSENT_KEY, 0);
        this.locationFlags = this.prefs.getInt(LOCATION_KEY, 0);
        this.nextDialogTime = this.prefs.getLong(NEXT_DIALOG_KEY, -1L);
        // The fetchers are created last, after the stored values are loaded, and each one receives
        // this state.
        this.vendorSource = new VendorListFetcher(this.context, this);
        this.locationSource = new PubVendorsFetcher(this.context, this);
    }

    /** Creates the application's state once, at start (and starts the fetches); later calls
     * return it. */
    public static synchronized ConsentState init(Context context) {
        final Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // A new state is built only on the first call or when the application context differs.
        // Otherwise the existing one is returned and no fetch starts.
        if (instance == null || instance.context != app) {
            instance = new ConsentState(context);
            // The first fetches start with the app, before any page asks.
            refresh();
        }
        return instance;
    }

    /** Starts the fetches that are due (each at most once a minute). */
    public static void refresh() {
        // The field is read once into a local, so the null check and the calls use the same
        // instance.
        final ConsentState state = instance;
        if (state != null) {
            state.vendorSource.fetchIfDue(false);
            state.locationSource.fetchIfDue(false);
        }
    }

    /** Whether the consent rules apply: unless the EEA check said no. */
    public static boolean isGdprApplicable() {
        final ConsentState state = instance;
        // Only a stored answer of 2 turns the rules off. For example, (19000 << 4) | 2 gives low
        // bits 2, so the result is false, while 0 (unknown) gives true.
        return state == null || (state.locationFlags & 0xf) != 2;
    }

    /** The page now shown registers itself. */
    public final void attach(Activity activity) {
        // A weak reference lets a finished Activity be collected. Each attach replaces the
        // previous page.
        this.attached = new WeakReference<>(activity);
    }

    public final void setConsent(int state, int day) {
        // The day is shifted past the 4 state bits. For example, state 2 on day 19000 gives 19000
        // * 16 + 2 = 304002; & 0xf returns 2 and >> 4 returns 19000.
        this.consentFlags = (day << 4) | (state & 0xf);
        // The field is set first, so readers see the new value at once, while apply writes the
        // preference in the background.
        this.prefs.edit().putInt(CONSENT_KEY, this.consentFlags).apply();
    }

    /** Today, in days since the epoch. */
    public static int today() {
        // Integer division counts whole UTC days since the epoch.
        return (int) (System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS);
    }

    public final void setNextDialogTime(long time) {
        // The value -1 means there is no scheduled dialog.
        this.nextDialogTime = time;
        this.prefs.edit().putLong(NEXT_DIALOG_KEY, time).apply();
    }

    /** Seconds from now; the same clock as nextDialogTime. */
    public static long now() {
        return ConsentTextUtils.nowSeconds();
    }

    /** A fetch finished (on any thread): run the pending task on the main thread. */
    public final void notifyChanged() {
        // The work is posted to the main looper, so the task runs on the main thread whichever
        // thread the fetch finished on.
        this.handler.post(() -> {
            final Runnable task;
            // This is the same lock that callers hold when they set pendingTask. Taking and
            // clearing the task together makes each task run at most once, and a later notify with
            // no new task does nothing.
            synchronized (ConsentState.this) {
                task = ConsentState.this.pendingTask;
                ConsentState.this.pendingTask = null;
            }
            final Activity activity = this.attached != null ? this.attached.get() : null;
            // With no page attached the task runs. If the attached page is finishing, the task is
            // dropped, because it was already cleared.
            if (task != null && (activity == null || !activity.isFinishing())) {
                task.run();
            }
        });
    }
}
