/*
 * Groups one-line static wrappers over platform calls that first appeared in API level 27, plus a
 * method that does nothing.
 */
package app.core;

import android.view.textclassifier.TextClassifier;

import dalvik.system.DelegateLastClassLoader;

public abstract class WindowUtils {

    public static void disableTextClassifier(android.webkit.WebView root) {
        root.setTextClassifier(TextClassifier.NO_OP);
    }

    /**
     * Activity.setShowWhenLocked exists only from API 27, so callers must check the device level
     * first.
     */
    public static void showWhenLocked(android.app.Activity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void noOp() {}

    public static DelegateLastClassLoader
    createDelegateClassLoader(ClassLoader parent, String filePath) {
        // Looks up classes in filePath before asking parent, the reverse of the usual parent-first
        // order.
        return new DelegateLastClassLoader(filePath, parent);
    }
}
