/*
 * Runs each command immediately, inline.
 */
package taskutil;

import java.util.concurrent.Executor;

/**
 * Stand-in for the direct executor of Firebase, which Firebase Remote Config
 * (com.google.firebase:firebase-config, not served here) hands its fetch steps to: runs each step
 * at once on the thread that hands it over.
 */
public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
