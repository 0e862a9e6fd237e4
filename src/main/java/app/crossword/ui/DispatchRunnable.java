package app.crossword.ui;

import ads_mobile_sdk.h20;
import ads_mobile_sdk.pz1;
import ads_mobile_sdk.sq0;
import ads_mobile_sdk.ts1;
import ads_mobile_sdk.ve3;
import ads_mobile_sdk.zd2;
import ads_mobile_sdk.zg3;

import adload.AdLoadRequest;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.j_2;
import androidx.activity.k_2;
import androidx.activity.m_2;
import androidx.emoji2.text.v_2;
import androidx.lifecycle.c0_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.t_2;

import com.solmevel.crossword_it.AboutSettings.AboutPageV2Layout;

import components.ComponentEntry;

import consent.ConsentRefresh;
import mcp.consent.ui.ConsentState;

import consentui.ConsentWaiter;

import data.DataRepo;

import deps.Dependency;

import emoji.LoadCallback;

import files.FileUtils;

import fonts.FontResult;

import inject.ValueProvider;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.nio.MappedByteBuffer;

import loading.RetryLoader;

import recreate.RecreateCallbacks;
import recreate.Recreator;

import screens.ContentFragment;

import tasks.PairTask;

import tracing.TraceHelper;

import typeface.TypefaceLoader;

import web.WebPage;

/**
 * Runs one of many small tasks picked by kind. Each kind casts target to the type it expects, so a
 * kind paired with a target of another type fails with ClassCastException.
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
     * Polls the loader. It loads only once both started and ready are set, and each load counts
     * one attempt. Otherwise it re-posts itself as kind 21 every 500 ms. Polling stops if the
     * loader has no handler.
     */
    private final void checkAndRetry() {
        RetryLoader loader = (RetryLoader) this.target;
        int shouldLoad;
        synchronized (loader) {
            if (loader.started && loader.ready) {
                loader.attempts = loader.attempts + 1;
                shouldLoad = 1;
            } else {
                shouldLoad = 0;
            }
        }
        // The load runs outside the loader's lock, so the monitor is not held for the length of
        // the load.
        if (shouldLoad != 0) {
            loader.load();
        } else {
            Handler handler = loader.handler;
            if (handler != null) {
                handler.postDelayed(new DispatchRunnable(21, loader), 500L);
            }
        }
    }

    /**
     * The pending task is taken and cleared under the lock. Two racing dispatches therefore run it
     * at most once, and it runs outside the lock.
     */
    private final void runPendingTask() {
        DispatchRunnable pendingTask;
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
        // Any kind not listed, including negative values, falls to default and treats target as an
        // Activity.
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
                        ((AdManager) owner.listener).loadNext((Context) request.context, request.index, code);
                    } else {
                        owner.clearState();
                    }
                    return;
                }
            case 1:
                ((k_2) target).invalidateOptionsMenu();
                return;
            case 2:
                {
                    j_2 holder = (j_2) target;
                    Runnable task = holder.b;
                    // The task is cleared only after it returns, so if it throws it stays set and
                    // would run again.
                    if (task != null) {
                        task.run();
                        holder.b = null;
                    }
                    return;
                }
            case 3:
                m_2.b((m_2) target);
                return;
            case 4:
                {
                    v_2 loader = (v_2) target;
                    // With no callback registered, nothing is fetched.
                    synchronized (loader.d) {
                        if (loader.h == null) {
                            return;
                        }
                    }
                    Throwable failure;
                    fetch: {
                        FontResult font;
                        int resultCode;
                        try {
                            font = loader.c();
                            resultCode = font.resultCode;
                            if (resultCode == 2) {
                                synchronized (loader.d) {
                                }
                            }
                        } catch (Throwable t) {
                            failure = t;
                            break fetch;
                        }
                        // Any nonzero result code counts as failure, and the code goes into the
                        // message.
                        if (resultCode != 0) {
                            failure = new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                            break fetch;
                        }
                        try {
                            DataRepo repo;
                            try {
                                Method traceMethod = TraceHelper.traceMethod;
                                // The two sections are nested, and each finally ends one. Begin
                                // and end stay balanced even when typeface or metadata creation
                                // throws.
                                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                                Context context = loader.a;
                                FontResult[] fonts = {font};
                                Typeface typeface = TypefaceLoader.impl.createFromFonts(context, fonts, 0);
                                MappedByteBuffer buffer = FileUtils.mapFile(loader.a, font.uri);
                                // Both the mapped file and the typeface are required. Either one
                                // missing is reported through onFailed.
                                if (buffer == null || typeface == null) {
                                    throw new RuntimeException("Unable to open file.");
                                }
                                try {
                                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                    repo = new DataRepo(typeface, FileUtils.readMetadata(buffer));
                                } finally {
                                    Trace.endSection();
                                }
                            } finally {
                                Trace.endSection();
                            }
                            // The callback is read under loader.d, so a callback cleared in the
                            // meantime gets no result.
                            synchronized (loader.d) {
                                LoadCallback callback = loader.h;
                                if (callback != null) {
                                    callback.onLoaded(repo);
                                }
                            }
                            // loader.a() runs on both the success and the failure path.
                            loader.a();
                            return;
                        } catch (Throwable t) {
                            // This also catches a throw from onLoaded, which is then reported
                            // again through onFailed.
                            failure = t;
                        }
                    }
                    synchronized (loader.d) {
                        LoadCallback callback = loader.h;
                        if (callback != null) {
                            callback.onFailed(failure);
                        }
                    }
                    loader.a();
                    return;
                }
            case 5:
                {
                    c0_2 owner = (c0_2) target;
                    t_2 registry = owner.f;
                    // ON_PAUSE is sent when b is 0. ON_STOP also needs c, which is set when the
                    // pause goes out, so a stop never precedes a pause.
                    if (owner.b == 0) {
                        owner.c = true;
                        registry.d(l_2.ON_PAUSE);
                    }
                    if (owner.a == 0 && owner.c) {
                        registry.d(l_2.ON_STOP);
                        owner.d = true;
                    }
                    return;
                }
            case 6:
                ((HttpURLConnection) target).disconnect();
                return;
            case 7:
                ((h20) target).a();
                return;
            case 8:
                ((pz1) target).c();
                return;
            case 9:
                ((sq0) target).b();
                return;
            case 10:
                ts1.a((ts1) target);
                return;
            case 11:
                {
                    ((ve3) target).a();
                    return;
                }
            case 12:
                ((zd2) target).c();
                return;
            case 13:
                ((zg3) target).d();
                return;
            case 14:
                {
                    DataRepo repo = (DataRepo) target;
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
            case 16:
                ((ConsentRefresh) target).owner.update(true);
                return;
            case 17:
                runPendingTask();
                return;
            case 18:
                {
                    ConsentWaiter waiter = (ConsentWaiter) target;
                    // Once finished is set, later runs do nothing. Each miss decrements
                    // retriesLeft and re-posts after 500 ms while it stays above 0. With
                    // retriesLeft 3 there are at most three checks, 1 s apart in total. A value of
                    // 1 gives up on the first miss.
                    if (!waiter.finished) {
                        ConsentState consent = ConsentState.instance;
                        if ((consent != null ? consent.consentInfo.getValue() : null) != null) {
                            // The click listener is called with a null view.
                            waiter.clickListener.onClick(null);
                            DispatchRunnable onDone = waiter.onDone;
                            if (onDone != null) {
                                onDone.run();
                            }
                        } else if (--waiter.retriesLeft > 0) {
                            waiter.handler.postDelayed(waiter.retryTask, 500L);
                        } else {
                            // On giving up, the progress view becomes INVISIBLE (4) and the error
                            // view VISIBLE (0).
                            waiter.finished = true;
                            View progressView = waiter.progressView;
                            if (progressView != null) {
                                progressView.setVisibility(4);
                            }
                            View errorView = waiter.errorView;
                            if (errorView != null) {
                                errorView.setVisibility(0);
                            }
                        }
                    }
                    return;
                }
            case 19:
                {
                    ContentFragment fragment = (ContentFragment) target;
                    ViewGroup group = (ViewGroup) fragment.E;
                    androidx.fragment.app.t_2 host = fragment.s;
                    Activity activity = null;
                    if (host != null) {
                        activity = host.a;
                    }
                    // The view is rebuilt only while both the container and the hosting activity
                    // exist. removeAllViews makes the new root replace the old one.
                    if (group != null && activity != null) {
                        group.removeAllViews();
                        group.addView(fragment.inflateBinding(activity.getLayoutInflater(), group, false).getRoot());
                    }
                    return;
                }
            case 20:
                {
                    ((AboutPageV2Layout) target).updateLayout();
                    return;
                }
            case 21:
                checkAndRetry();
                return;
            case 22:
                if (((ValueProvider) ((ComponentEntry) target).entry.provider).get() != null) {
                    throw new ClassCastException();
                }
                return;
            case 23:
                ((WebPage) target).webView.loadUrl("javascript:ClearLocalStorage();");
                return;
            default:
                {
                    // A finishing activity is left alone. From SDK 28 a plain recreate is used.
                    Activity activity = (Activity) target;
                    if (!activity.isFinishing()) {
                        Handler mainHandler = Recreator.mainHandler;
                        Method relaunchMethod = Recreator.relaunchMethod;
                        int sdk = Build.VERSION.SDK_INT;
                        if (sdk >= 28) {
                            activity.recreate();
                        } else {
                            // relaunch through the main thread where possible, else fall back to a plain recreate
                            if ((sdk != 26 && sdk != 27 || relaunchMethod != null) && (Recreator.stopMethod != null || Recreator.legacyStopMethod != null)) {
                                try {
                                    // The token and the main thread are read by reflection. If
                                    // either is null, control falls to the plain recreate below.
                                    Object token = Recreator.tokenField.get(activity);
                                    if (token != null) {
                                        Object mainThread = Recreator.threadField.get(activity);
                                        if (mainThread != null) {
                                            Application application = activity.getApplication();
                                            RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                            // The callbacks are registered before the recreate is
                                            // triggered. They are unregistered by a task posted in
                                            // finally, so they are removed even if the relaunch
                                            // throws.
                                            application.registerActivityLifecycleCallbacks(callbacks);
                                            mainHandler.post(new PairTask(24, callbacks, token));
                                            // Only 26 and 27 relaunch through the reflected
                                            // method. Other versions recreate while the callbacks
                                            // are registered.
                                            boolean useRelaunch = sdk == 26 || sdk == 27;
                                            try {
                                                if (useRelaunch) {
                                                    Integer zero = 0;
                                                    Boolean no = Boolean.FALSE;
                                                    relaunchMethod.invoke(mainThread, token, null, null, zero, no, null, null, no, no);
                                                } else {
                                                    activity.recreate();
                                                }
                                            } finally {
                                                mainHandler.post(new PairTask(25, application, callbacks));
                                            }
                                            // This return stops a second recreate after a
                                            // successful relaunch.
                                            return;
                                        }
                                    }
                                } catch (Throwable ignored) {
                                    // fall through to a plain recreate
                                }
                            }
                            // This is reached on every failed precondition or exception. If the
                            // relaunch threw after registering, the activity is still recreated.
                            activity.recreate();
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Always builds a kind-22 task over entry.
     */
    public DispatchRunnable(ComponentEntry entry, String name, Dependency dependency) {
        this.kind = 22;
        this.target = entry;
    }
}
