package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for Task of Google Play services Tasks (com.google.android.gms:play-services-tasks),
 * which is not served here; the names of its members are the ones StartPage.fetchRemoteConfig
 * calls. A task completes once, with a result or a failure. A continuation added with d or i runs
 * on its executor when this task has completed and completes the task it returns with what it
 * answers; i passes a failure on without running. A listener added with h runs on the main thread.
 */
public final class Task<T> {

    private boolean complete;
    private T result;
    private Exception failure;
    private final List<Runnable> waiting = new ArrayList<>();

    /** A task already completed with this result. */
    public static <T> Task<T> forResult(T result) {
        final Task<T> task = new Task<>();
        task.complete(result, null);
        return task;
    }

    public synchronized boolean isSuccessful() {
        return complete && failure == null;
    }

    public synchronized T getResult() {
        if (failure != null)
            throw new IllegalStateException(failure);
        return result;
    }

    public synchronized Exception getException() {
        return failure;
    }

    /** Runs the continuation on the executor once this task has completed, however it ended. */
    public <R> Task<R> d(Executor executor, Continuation<T, R> continuation) {
        return then(executor, continuation, false);
    }

    /** Runs the continuation on the executor once this task has succeeded; a failure passes on. */
    public <R> Task<R> i(Executor executor, Continuation<T, R> continuation) {
        return then(executor, continuation, true);
    }

    /** Runs the listener on the main thread once this task has completed. */
    public Task<T> h(OnCompleteListener<T> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        whenComplete(() -> main.post(() -> listener.onComplete(this)));
        return this;
    }

    private <R> Task<R> then(Executor executor, Continuation<T, R> continuation, boolean onSuccess) {
        final Task<R> next = new Task<>();
        whenComplete(() -> executor.execute(() -> {
            if (onSuccess && !isSuccessful()) {
                next.complete(null, getException());
                return;
            }
            try {
                next.complete(continuation.then(this), null);
            } catch (Exception e) {
                next.complete(null, e);
            }
        }));
        return next;
    }

    private void whenComplete(Runnable action) {
        synchronized (this) {
            if (!complete) {
                waiting.add(action);
                return;
            }
        }
        action.run();
    }

    private void complete(T result, Exception failure) {
        final List<Runnable> actions;
        synchronized (this) {
            if (complete)
                throw new IllegalStateException("task already complete");
            this.complete = true;
            this.result = result;
            this.failure = failure;
            actions = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable action : actions)
            action.run();
    }
}
