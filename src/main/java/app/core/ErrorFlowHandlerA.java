/*
 * Builder that only passes its wrapped message on to ProtoBuilder.
 */
package app.core;

import ads_mobile_sdk.ProtoBuilder;
import ads_mobile_sdk.ProtoMessage;

public final class ErrorFlowHandlerA extends ProtoBuilder {
    public ErrorFlowHandlerA(ProtoMessage delegate) {
        super(delegate);
    }
}
