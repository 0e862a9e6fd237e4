/*
 * Callback through which UrlLoader hands back a response body, or null.
 */
package net;

/**
 * Receives the body of a GET, or null when it failed; called on a background thread.
 */
public interface ResponseCallback {
    void onResponse(String response);
}
