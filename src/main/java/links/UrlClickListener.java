/*
 * A single callback that takes the tapped link's url as a string.
 */
package links;

/**
 * Receives the url of a link tapped in a text view whose movement method is a
 * LinkMovementHandler, in place of the browser the plain movement method would open.
 */
public interface UrlClickListener {
    void onUrlClick(String url);
}
