/*
 * Builds once, at class load, a shared EntryDescriptor pairing a STRING type with a MESSAGE type
 * whose default is the ValueMessage default instance.
 */
package app.core;

import ads_mobile_sdk.EntryDescriptor;
import ads_mobile_sdk.FieldType;
import ads_mobile_sdk.ValueMessage;

public abstract class AdsDefaultDescriptors {
    public static final EntryDescriptor DEFAULT_MESSAGE_DESCRIPTOR;

    static {
        DEFAULT_MESSAGE_DESCRIPTOR = new EntryDescriptor(FieldType.STRING, FieldType.MESSAGE, ValueMessage.getDefaultInstance());
    }
}
