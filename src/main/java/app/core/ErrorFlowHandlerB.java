/*
 * Builder that only passes its wrapped message on to ProtoBuilder.
 */
package app.core;

import ads_mobile_sdk.ProtoBuilder;
import ads_mobile_sdk.ProtoMessage;

public final class ErrorFlowHandlerB extends ProtoBuilder {
    public ErrorFlowHandlerB(ProtoMessage delegate) {
        super(delegate);
    }
}
