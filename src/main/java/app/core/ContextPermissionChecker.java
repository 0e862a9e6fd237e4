package app.core;

import android.content.Context;

/**
 * Applies permissions for a context. Failures surface as exceptions.
 */
public interface ContextPermissionChecker {
    void applyPermissions(Context context,
                          boolean retryOnDenial, boolean silent) throws Exception;
}
