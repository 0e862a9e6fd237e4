/*
 * Reads two flags through the inherited FlagReader lookup, passing each a key, a fallback default
 * and a value type.
 */
package app.core;

import ads_mobile_sdk.FlagReader;

import app.timing.TimeSpan;
import app.timing.TimeUnitKind;

public final class ConfigReader extends FlagReader {
    public ConfigReader(ExperimentOverrides experimentOverrides) {
        super(experimentOverrides);
    }

    /**
     * Reads the flag as a DURATION with a default of 60 seconds under the same key, then returns
     * that TimeSpan's rawValue.
     */
    public final long getTimeoutMillis() {
        int precision = TimeSpan.precision;
        return ((TimeSpan) read("gads:js_eng_full_load:timeout_millis",
                FlagDefaults.duration(60, TimeUnitKind.SECONDS, "gads:js_eng_full_load:timeout_millis"),
                DURATION)).rawValue;
    }

    /**
     * Reads the flag as a STRING, with an empty string as its default.
     */
    public final String getExperimentId() {
        return (String) read("gads:sdk_core_constants:experiment_id", "", STRING);
    }
}
