/*
 * Returns true only when the scheme and host match fixed values, ignoring case; a null scheme or
 * host gives false.
 */
package app.core;

import android.net.Uri;

public final class GmsgUrlChecker {
    public static boolean isGmsgUrl(Uri uri) {
        return "gmsg".equalsIgnoreCase(uri.getScheme()) &&
                "mobileads.google.com".equalsIgnoreCase(uri.getHost());
    }
}
