package remoteconfig;

import java.util.Map;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the activation step of Firebase Remote Config (com.google.firebase:firebase-config),
 * which is not served here: the fetched values become the active values of the remote config;
 * answers whether they changed.
 */
public final class ActivateContinuation implements SuccessContinuation<Map<String, Object>, Boolean> {

    private final FirebaseRemoteConfig remoteConfig;

    public ActivateContinuation(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public Task<Boolean> then(Map<String, Object> values) {
        synchronized (remoteConfig.active) {
            // Equal values give false here even after a new fetch, while Firebase answers true
            // whenever a fetch not yet activated becomes active.
            final boolean changed = !values.equals(remoteConfig.active);
            remoteConfig.active.clear();
            remoteConfig.active.putAll(values);
            return Tasks.forResult(changed);
        }
    }
}
