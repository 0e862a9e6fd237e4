/*
 * Runs HTTP GETs on a pool of two daemon threads and delivers each body, or null, to a callback.
 * load queues the work. get resolves the URL through resolve, which may swap a named host for the
 * base in a system property, then reads the whole body as UTF-8 and always disconnects.
 */
package net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain HTTP GETs off the main thread. The callback gets the body of a 2xx answer, or null on any
 * failure (no network, a timeout, another status), so a caller that waits for it always hears back.
 *
 * The system property {@code crossword.hosts} (e.g. {@code http://127.0.0.1:8080}) points the
 * hosts the game names (the vendor list, the EEA check, the house-ad pings) at another server:
 * scheme, host and port are replaced by it, path and query are kept.
 */
public final class UrlLoader {

    public static final String HOSTS_PROPERTY = "crossword.hosts";

    /** The hosts the code names; only these are redirected. */
    public static final String[] NAMED_HOSTS = {
            "cmp.vendor-list.example", "adservice.google.com", "crosswords.example"};

    private static final int TIMEOUT_MS = 10000;

    /**
     * The threads are daemon threads, so pending requests never keep the process alive. At most
     * two requests run at once, and any others wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        final Thread thread = new Thread(runnable, "UrlLoader");
        thread.setDaemon(true);
        return thread;
    });

    private UrlLoader() {
    }

    public static void load(final Context context, final String url, final ResponseCallback callback) {
        executor.execute(() -> {
            final String body = get(url);
            // A null callback is allowed, and the request still runs.
            if (callback != null) {
                callback.onResponse(body);
            }
        });
    }

    /** url with a named host replaced by the crossword.hosts base, if that is set. */
    public static String resolve(final String url) {
        final String base = System.getProperty(HOSTS_PROPERTY);
        // With the property unset or empty, every URL passes through unchanged.
        if (base == null || base.isEmpty()) {
            return url;
        }
        try {
            final URL parsed = new URL(url);
            for (final String host : NAMED_HOSTS) {
                if (host.equalsIgnoreCase(parsed.getHost())) {
                    // getFile keeps the path and query. A trailing "/" on the base is dropped so
                    // the path's own slash is not doubled, and an empty path becomes "/".
                    final String file = parsed.getFile();
                    return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base)
                            + (file.isEmpty() ? "/" : file);
                }
            }
        } catch (java.net.MalformedURLException ignored) {
        }
        // Hosts not in the list, and URLs that cannot be parsed, are returned as they are.
        return url;
    }

    /** A blocking GET: the body of a 2xx answer, or null. */
    public static String get(final String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
            // The 10-second limit applies to connecting and to each read separately.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            final int code = connection.getResponseCode();
            // Any status outside 200 to 299 gives null without the body being read.
            if (code < 200 || code >= 300) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
