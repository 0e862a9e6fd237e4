package configfetch;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the fetch step of Firebase Remote Config (com.google.firebase:firebase-config),
 * which is not served here. Given the task of the last fetch, it answers that fetch while it is
 * younger than the minimum interval (seconds); otherwise it fetches anew: the handler's defaults
 * with the values of the stand-in's console over them, kept as the last fetch.
 */
public final class FetchContinuation implements Continuation<ConfigFetchHandler.Fetch, Task<ConfigFetchHandler.Fetch>> {

    private final ConfigFetchHandler handler;
    private final long interval;
    private final Map<String, String> headers;

    public FetchContinuation(ConfigFetchHandler handler, long interval, Map<String, String> headers) {
        this.handler = handler;
        this.interval = interval;
        this.headers = headers;
    }

    @Override
    public Task<ConfigFetchHandler.Fetch> then(Task<ConfigFetchHandler.Fetch> last) {
        final long now = System.currentTimeMillis();
        final ConfigFetchHandler.Fetch cached = last.isSuccessful() ? last.getResult() : null;
        if (cached != null && now - cached.time < interval * 1000L)
            return Tasks.forResult(cached);
        Log.d("RemoteConfig", "fetch " + headers);
        final Map<String, Object> values = new HashMap<>();
        synchronized (handler.defaults) {
            values.putAll(handler.defaults);
        }
        synchronized (handler.server) {
            values.putAll(handler.server);
        }
        final ConfigFetchHandler.Fetch fetch = new ConfigFetchHandler.Fetch(values, now);
        handler.e.put(fetch);
        return Tasks.forResult(fetch);
    }
}
