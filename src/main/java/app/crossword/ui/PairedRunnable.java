/*
 * Runs one of several tasks chosen by kind, each casting target and u to the types that kind
 * expects, so a mismatched pair fails with ClassCastException. Kind 0 records a finished
 * interstitial load against its request code. Kinds 1, 2 and 7 wrap another task with thread
 * settings, result delivery or queue advancement. Kind 9 and the default case fill a
 * DeferredProvider or a LazySet.
 */
package app.crossword.ui;

import adload.AdLoadRequest;

import admodel.LoadedAd;

import ads_mobile_sdk.qx2;
import ads_mobile_sdk.re2;
import ads_mobile_sdk.t83;
import ads_mobile_sdk.ts1;

import android.graphics.Typeface;
import android.os.StrictMode;

import concurrent.CompletableTask;

import config.AppConfig;

import executors.TaskFuture;
import executors.ThreadConfig;

import futures.FutureHolder;

import inject.ValueProvider;

import java.util.concurrent.Callable;

import providers.DeferredProvider;
import providers.LazySet;

import queue.TaskQueue;

import tasks.TaskRunner;

import text.TextStyler;

import work.WorkItem;

public final class PairedRunnable
implements Runnable {
    /**
     * Values 0 to 9 select their own case, and every other value, including negatives, runs the
     * LazySet case.
     */
    public final int kind;
    public final Object target;
    public final Object u;

    public PairedRunnable(int kind, Object target, Object u) {
        this.kind = kind;
        this.target = target;
        this.u = u;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    AdLoadRequest request = (AdLoadRequest) this.target;
                    LoadedAd ad = (LoadedAd) u;
                    int code = request.requestCode;
                    DrawerHelper owner = (DrawerHelper) request.owner;
                    if (code == owner.requestCode) {
                        request.loadedAd = ad;
                        AdManager manager = (AdManager) owner.manager;
                        // The ad is kept only while the manager's current code still equals this
                        // one. For example, with request code 5 and manager.currentRequest 6, the
                        // manager is reset instead of being marked ready.
                        if (manager.currentRequest != code) {
                            manager.reset();
                        } else {
                            manager.adReady = true;
                            manager.loadedAt = AppConfig.currentTime();
                        }
                    } else {
                        // The request is stale, so its ad is dropped. clearState then clears the
                        // owner's currentRequest only if that request is stale too.
                        request.loadedAd = null;
                        owner.clearState();
                    }
                    return;
                }
            case 1:
                {
                    ThreadConfig config = (ThreadConfig) this.target;
                    Runnable task = (Runnable) u;
                    // The priority and thread policy apply to whichever thread runs this and are
                    // not restored after the task finishes.
                    android.os.Process.setThreadPriority(config.priority);
                    StrictMode.ThreadPolicy policy = config.threadPolicy;
                    if (policy != null) {
                        StrictMode.setThreadPolicy(policy);
                    }
                    task.run();
                    return;
                }
            case 2:
                {
                    Callable callable = (Callable) this.target;
                    CompletableTask future = (TaskFuture) ((FutureHolder) u).future;
                    try {
                        future.complete(callable.call());
                    } catch (Exception e) {
                        // Any Exception from call() fails the future, but an Error propagates and
                        // the future is left incomplete.
                        future.fail(e);
                    }
                    return;
                }
            case 3:
                ((qx2) this.target).b((re2) u);
                return;
            case 4:
                t83.a((Integer) this.target, (Runnable) u);
                return;
            case 5:
                ts1.a((ts1) this.target, (String) u);
                return;
            case 6:
                ((TextStyler) this.target).applyTypeface((Typeface) u);
                return;
            case 7:
                {
                    TaskQueue queue = (TaskQueue) this.target;
                    Runnable task = (Runnable) u;
                    try {
                        task.run();
                    } finally {
                        // The finally block advances the queue even when the task throws, and the
                        // exception still propagates after runNext.
                        queue.runNext();
                    }
                    return;
                }
            case 8:
                ((TaskRunner) this.target).submit((WorkItem) u);
                return;
            case 9:
                {
                    DeferredProvider deferred = (DeferredProvider) this.target;
                    ValueProvider provider = (ValueProvider) u;
                    // The check runs before taking the lock, so a second call throws once the
                    // delegate has been replaced.
                    if (deferred.delegate != DeferredProvider.emptyProvider) {
                        throw new IllegalStateException("provide() can be called only once.");
                    }
                    synchronized (deferred) {
                        deferred.handler = null;
                        deferred.delegate = provider;
                    }
                    return;
                }
            default:
                {
                    LazySet set = (LazySet) this.target;
                    ValueProvider provider = (ValueProvider) u;
                    synchronized (set) {
                        // Until values exists, providers are queued in pending. Afterwards each
                        // provider's value is fetched at once while the set is locked.
                        if (set.values == null) {
                            set.pending.add(provider);
                        } else {
                            set.values.add(provider.get());
                        }
                    }
                    return;
                }
        }
    }
}
