/*
 * Holds the shared start-up flags under the object's own lock; complete records the result and
 * gives the registered listener exactly one wake-up.
 */
package startup;

/**
 * Progress of the app's start, shared by the start loader (which runs on its own thread) and the
 * pages waiting for it. The loader sets started when it begins and completed when everything is
 * loaded (error holds what failed, if loading failed), then wakes the listener: the page waiting
 * for the start (a Runnable, see SplashHelper). Guarded by the object's own lock.
 */
public final class AppState {

    public boolean ready;
    public boolean finished;
    public boolean started;
    public boolean completed;
    public Object listener;
    public int counter;
    public Object error;

    /** Marks the start complete (error is null on success) and wakes the listener, if any. */
    public final void complete(Throwable error) {
        final Object waiting;
        synchronized (this) {
            this.completed = true;
            this.error = error;
            // The listener is taken and cleared under the lock but run only after the lock is
            // released, so a listener that takes this lock again does not hold up other threads.
            // Clearing it means a second complete wakes nobody.
            waiting = this.listener;
            this.listener = null;
        }
        if (waiting != null)
            ((Runnable) waiting).run();
    }
}
