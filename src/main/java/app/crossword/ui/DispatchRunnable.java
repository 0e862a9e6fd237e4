package app.crossword.ui;

import adload.AdLoadRequest;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import app.crossword.ui2.EndLevelFragment;

import com.solmevel.crossword_it.AboutSettings.AboutPageV2Layout;

import dialogs.AboutMcpDialog;

import mcp.consent.ui.ConsentState;

import java.net.HttpURLConnection;

import storage.LetterCellsState;

/**
 * Runs one of many small tasks picked by kind. Each kind casts target to the type it expects, so a
 * kind paired with a target of another type fails with ClassCastException.
 * Kind 14 empties the level states table of the store; kind 0 hands a failed interstitial load (an
 * AdLoadRequest) on to the AdManager's next loader; kind 18 is AboutMcpDialog's wait for the vendor
 * list; kind 19 rebuilds EndLevelFragment's view. Kinds 1, 6, 15, 17 and 20 are built nowhere now.
 */
public final class DispatchRunnable
implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The pending task is taken and cleared under the lock. Two racing dispatches therefore run it
     * at most once, and it runs outside the lock.
     */
    private final void runPendingTask() {
        Runnable pendingTask;
        ConsentState consentState = (ConsentState) this.target;
        synchronized (consentState) {
            pendingTask = consentState.pendingTask;
            consentState.pendingTask = null;
        }
        if (pendingTask != null) {
            pendingTask.run();
        }
    }

    @Override
    public final void run() {
        // Any kind not listed, including negative values, does nothing.
        switch (this.kind) {
            case 0:
                {
                    // The request is current only while its code equals the owner's latest code. A
                    // stale request only makes the owner drop its state.
                    AdLoadRequest request = (AdLoadRequest) target;
                    request.loadedAd = null;
                    int code = request.requestCode;
                    DrawerHelper owner = (DrawerHelper) request.owner;
                    if (code == owner.requestCode) {
                        ((AdManager) owner.manager).loadNext((Context) request.context, request.index, code);
                    } else {
                        owner.clearState();
                    }
                    return;
                }
            case 1:
                ((ComponentActivity) target).invalidateOptionsMenu();
                return;
            case 6:
                ((HttpURLConnection) target).disconnect();
                return;
            case 14:
                {
                    LetterCellsState repo = (LetterCellsState) target;
                    // A null where clause deletes every row. A failure is logged and swallowed so
                    // run never throws here.
                    try {
                        ((SQLiteDatabase) repo.database).delete("int_int_cache", null, null);
                    } catch (Exception e) {
                        Log.e("GameStateData", "Cleaning int_int_cache failed");
                    }
                    return;
                }
            case 15:
                {
                    // this task has no work to do
                    return;
                }
            case 17:
                runPendingTask();
                return;
            case 18:
                {
                    AboutMcpDialog waiter = (AboutMcpDialog) target;
                    // Once offline is set, later runs do nothing. Each miss decrements
                    // retriesLeft and re-posts after 500 ms while it stays above 0. With
                    // retriesLeft 3 there are at most three checks, 1 s apart in total. A value of
                    // 1 gives up on the first miss.
                    if (!waiter.offline) {
                        ConsentState consent = ConsentState.instance;
                        if ((consent != null ? consent.vendorSource.getVendorList() : null) != null) {
                            // The cancel listener (closing the dialog), then the opener's click
                            // listener, are called with a null view.
                            waiter.cancelListener.onClick(null);
                            View.OnClickListener onDone = waiter.clickListener;
                            if (onDone != null) {
                                onDone.onClick(null);
                            }
                        } else if (--waiter.retriesLeft > 0) {
                            waiter.handler.postDelayed(waiter.checkTask, 500L);
                        } else {
                            // On giving up, the progress view becomes INVISIBLE (4) and the error
                            // view VISIBLE (0).
                            waiter.offline = true;
                            View progressView = waiter.progressView;
                            if (progressView != null) {
                                progressView.setVisibility(View.INVISIBLE);
                            }
                            View errorView = waiter.noInternetView;
                            if (errorView != null) {
                                errorView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    return;
                }
            case 19:
                {
                    EndLevelFragment fragment = (EndLevelFragment) target;
                    ViewGroup group = (ViewGroup) fragment.getView();
                    Activity activity = fragment.getActivity();
                    // The view is rebuilt only while both the container and the hosting activity
                    // exist. removeAllViews makes the new root replace the old one.
                    if (group != null && activity != null) {
                        group.removeAllViews();
                        group.addView(fragment.createEndView(activity.getLayoutInflater(), group, false).getContentView());
                    }
                    return;
                }
            case 20:
                {
                    ((AboutPageV2Layout) target).updateLayout();
                    return;
                }
        }
    }
}
