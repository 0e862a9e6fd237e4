/*
 * Flag reader over the given experiment overrides that adds no reads of its own.
 */
package app.core;

import ads_mobile_sdk.FlagReader;

public final class ConfigFlagsBase extends FlagReader {
    public ConfigFlagsBase(ExperimentOverrides experimentOverrides) {
        super(experimentOverrides);
    }
}
