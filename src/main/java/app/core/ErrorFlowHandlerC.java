/*
 * Builder that only passes its wrapped message on to ProtoBuilder.
 */
package app.core;

import ads_mobile_sdk.ProtoBuilder;
import ads_mobile_sdk.ProtoMessage;

public final class ErrorFlowHandlerC extends ProtoBuilder {
    public ErrorFlowHandlerC(ProtoMessage delegate) {
        super(delegate);
    }
}
