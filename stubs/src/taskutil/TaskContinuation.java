package taskutil;

import configfetch.ConfigFetchHandler;

import tasks.Continuation;
import tasks.Task;

/**
 * Stand-in for a continuation of Firebase Remote Config (com.google.firebase:firebase-config),
 * which is not served here; kind says which step it is. Kind 19 (the one
 * StartPage.fetchRemoteConfig makes) takes the fetched values out of a completed fetch, for
 * remoteconfig.ActivateContinuation to activate.
 */
public final class TaskContinuation implements Continuation<Object, Object> {

    public final int kind;

    public TaskContinuation(int kind) {
        this.kind = kind;
    }

    @Override
    public Object then(Task<Object> task) {
        if (kind != 19)
            throw new IllegalArgumentException("kind " + kind);
        return ((ConfigFetchHandler.Fetch) task.getResult()).values;
    }
}
