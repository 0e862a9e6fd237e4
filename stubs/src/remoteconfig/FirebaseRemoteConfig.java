package remoteconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import configfetch.ConfigFetchHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for FirebaseRemoteConfig of Firebase Remote Config (com.google.firebase:firebase-config),
 * which is not served here and needs a Firebase project; the names of its members are the ones
 * StartPage.fetchRemoteConfig reads. It holds the defaults the app sets, the values of its
 * "console", serverValues (empty unless a test puts values there), and the active values. f fetches
 * the defaults with the console's values over them; remoteconfig.ActivateContinuation, run on the
 * executor b (the main thread), makes a fetch the active values. Reads fall back to the defaults.
 */
public final class FirebaseRemoteConfig {

    /** The values the stand-in's console holds; a fetch brings them in over the defaults. */
    public static final Map<String, Object> serverValues = new HashMap<>();

    public final Executor b = new Handler(Looper.getMainLooper())::post;
    public final ConfigFetchHandler f;

    private final Map<String, Object> defaults = new HashMap<>();
    final Map<String, Object> active = new HashMap<>();

    /**
     * Built from a context here, while apps get the library's object from
     * FirebaseRemoteConfig.getInstance().
     */
    public FirebaseRemoteConfig(Context context) {
        f = new ConfigFetchHandler(context, defaults, serverValues);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(values);
        }
        return Tasks.forResult(null);
    }

    public String getString(String key) {
        Object value;
        synchronized (active) {
            value = active.get(key);
        }
        if (value == null) {
            synchronized (defaults) {
                value = defaults.get(key);
            }
        }
        return value == null ? "" : value.toString();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
