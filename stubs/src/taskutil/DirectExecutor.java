package taskutil;

import java.util.concurrent.Executor;

/**
 * Stand-in for the direct executor of Google Play services Tasks
 * (com.google.android.gms:play-services-tasks), which is not served here: runs each step at once
 * on the thread that hands it over.
 */
public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
