/*
 * Only kind 19 works, yielding the fetch's values as a completed task; others throw.
 */
package taskutil;

import configfetch.ConfigFetchHandler;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for a continuation of Firebase Remote Config (com.google.firebase:firebase-config),
 * which is not served here; kind says which step it is. Kind 19 (the one
 * StartPage.fetchRemoteConfig makes) takes the fetched values out of a successful fetch, for
 * remoteconfig.ActivateContinuation to activate.
 */
public final class TaskContinuation implements SuccessContinuation<Object, Object> {

    public final int kind;

    public TaskContinuation(int kind) {
        this.kind = kind;
    }

    @Override
    public Task<Object> then(Object fetch) {
        if (kind != 19)
            throw new IllegalArgumentException("kind " + kind);
        return Tasks.forResult(((ConfigFetchHandler.Fetch) fetch).values);
    }
}
