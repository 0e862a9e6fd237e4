/*
 * Answers one static question about the device from the system resources, so it needs no Context,
 * and layouts branch on that answer.
 */
package device;

import android.content.res.Resources;

/** Facts about the device the layouts depend on. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** A tablet: the smallest screen width is 600dp or more. */
    public static boolean isLargeDevice() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
