package remoteconfig;

import java.util.Map;

import tasks.Continuation;
import tasks.Task;

/**
 * Stand-in for the activation step of Firebase Remote Config (com.google.firebase:firebase-config),
 * which is not served here: the fetched values become the active values of the remote config;
 * answers whether they changed.
 */
public final class ActivateContinuation implements Continuation<Map<String, Object>, Boolean> {

    private final FirebaseRemoteConfig remoteConfig;

    public ActivateContinuation(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public Boolean then(Task<Map<String, Object>> fetched) {
        final Map<String, Object> values = fetched.getResult();
        synchronized (remoteConfig.active) {
            final boolean changed = !values.equals(remoteConfig.active);
            remoteConfig.active.clear();
            remoteConfig.active.putAll(values);
            return changed;
        }
    }
}
