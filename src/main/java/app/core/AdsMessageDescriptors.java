/*
 * Builds once, at class load, a shared EntryDescriptor pairing a STRING type with a MESSAGE type
 * whose default is the SettingsMessage default instance.
 */
package app.core;

import ads_mobile_sdk.EntryDescriptor;
import ads_mobile_sdk.FieldType;
import ads_mobile_sdk.SettingsMessage;

public abstract class AdsMessageDescriptors {
    public static final EntryDescriptor STRING_MESSAGE_DESCRIPTOR;

    static {
        STRING_MESSAGE_DESCRIPTOR = new EntryDescriptor(FieldType.STRING, FieldType.MESSAGE, SettingsMessage.getDefaultInstance());
    }
}
