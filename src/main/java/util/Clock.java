/*
 * Gives the ad manager the current time in whole seconds.
 */
package util;

import tools.AppUtils;

/** The ad manager's clock: the time in seconds (AppUtils.nowSeconds). */
public final class Clock {

    private Clock() {
    }

    public static long now() {
        return AppUtils.nowSeconds();
    }
}
