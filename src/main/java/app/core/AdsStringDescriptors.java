/*
 * Builds once, at class load, a shared EntryDescriptor whose two field types are both STRING.
 */
package app.core;

import ads_mobile_sdk.EntryDescriptor;
import ads_mobile_sdk.FieldType;

public abstract class AdsStringDescriptors {
    public static final EntryDescriptor STRING_DESCRIPTOR;

    static {
        STRING_DESCRIPTOR = new EntryDescriptor(FieldType.STRING, FieldType.STRING, "");
    }

}
