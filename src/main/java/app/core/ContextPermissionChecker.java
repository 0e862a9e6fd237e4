package app.core;

import ads_mobile_sdk.SetupException;

import android.content.Context;

/**
 * Applies permissions for a context. Failures surface as SetupException.
 */
public interface ContextPermissionChecker {
    void applyPermissions(Context context,
                          boolean retryOnDenial, boolean silent) throws SetupException;
}
