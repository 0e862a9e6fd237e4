package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for FirebaseRemoteConfig of Firebase Remote Config (com.google.firebase:firebase-config),
 * which is not served here and needs a Firebase project. It holds the defaults the app sets and
 * the values of its "console", serverValues (empty unless a test puts values there). A fetch
 * completes at once: it activates the console values over the defaults and answers true when
 * anything changed. Only the members the program calls.
 */
public final class FirebaseRemoteConfig {

    /** The values the stand-in's server holds; a fetch brings them in. */
    public static final Map<String, Object> serverValues = new HashMap<>();

    private static FirebaseRemoteConfig instance = null;

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
        return new Task<>(null, true);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        final Map<String, Object> fetched;
        synchronized (serverValues) {
            fetched = new HashMap<>(serverValues);
        }
        final boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return new Task<>(changed, true);
    }

    public synchronized String getString(String key) {
        final Object value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value.toString();
    }

    public synchronized long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
