package app.core;

import ads_mobile_sdk.ValueKind;

public final class EnumValueLookup {
    // Looks up the constant for a numeric value; unknown values throw.
    public static ValueKind fromValue(int value) throws Exception {
        ValueKind enumTrait = (ValueKind) ValueKind.valueMap().get(value);
        // A missing key and a null entry both throw. The message names this class, not ValueKind.
        if (enumTrait == null)
            throw new Exception("Invalid for value enum " + EnumValueLookup.class.getName() + ": "
                    + value);
        return enumTrait;
    }
}
