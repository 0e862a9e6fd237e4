/*
 * i is 0 here, while Firebase Remote Config's default minimum fetch interval is twelve hours, so
 * every fetch without an interval setting reaches the local values.
 */
package configfetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the fetch handler of Firebase Remote Config (com.google.firebase:firebase-config),
 * which is not served here and needs a Firebase project; the names of its members are the ones
 * StartPage.fetchRemoteConfig reads. Its "server" is local: a fetch (configfetch.FetchContinuation)
 * answers the defaults with the values of the stand-in's console over them. g.a holds the fetch
 * settings, h the headers every fetch sends, e the last fetch, c the executor the fetch runs on
 * (the main thread: the fetch is local), i the minimum time between two fetches unless the
 * settings name another.
 */
public final class ConfigFetchHandler {

    /** Seconds a fetch stays fresh unless the settings say otherwise (0: every call fetches). */
    public static final long i = 0L;

    public final Metadata g;
    public final Map<String, String> h = new HashMap<>();
    public final Cache e = new Cache();
    public final Executor c = new Handler(Looper.getMainLooper())::post;

    final Map<String, Object> defaults;
    final Map<String, Object> server;

    public ConfigFetchHandler(Context context, Map<String, Object> defaults, Map<String, Object> server) {
        this.g = new Metadata(context.getSharedPreferences("remote_config_fetch", Context.MODE_PRIVATE));
        this.defaults = defaults;
        this.server = server;
    }

    /** The fetch settings; a holds them (key "minimum_fetch_interval_in_seconds"). */
    public static final class Metadata {
        public final SharedPreferences a;

        Metadata(SharedPreferences a) {
            this.a = a;
        }
    }

    /** What a fetch brought: the values and when (System.currentTimeMillis()). */
    public static final class Fetch {
        public final Map<String, Object> values;
        public final long time;

        Fetch(Map<String, Object> values, long time) {
            this.values = values;
            this.time = time;
        }
    }

    /** The last fetch (none before the first). */
    public static final class Cache {
        private Fetch last;

        /** A task completed with the last fetch (null before the first). */
        public synchronized Task<Fetch> b() {
            return Tasks.forResult(last);
        }

        synchronized void put(Fetch fetch) {
            last = fetch;
        }
    }
}
