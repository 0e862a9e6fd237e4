/*
 * Bundle over the given map that adds nothing to MapBackedBundle.
 */
package app.core;

import ads_mobile_sdk.MapBackedBundle;

import java.util.Map;

public final class MapBackedBundleB extends MapBackedBundle {
    public MapBackedBundleB(Map bundleData) { super(bundleData); }
}
