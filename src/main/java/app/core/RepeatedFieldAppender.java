/*
 * Builder that appends ServerEvent items to the events list of the ServerEventBatch it wraps.
 */
package app.core;

import ads_mobile_sdk.ProtoBuilder;
import ads_mobile_sdk.ProtoMessage;
import ads_mobile_sdk.RepeatedList;
import ads_mobile_sdk.ServerEvent;
import ads_mobile_sdk.ServerEventBatch;

public final class RepeatedFieldAppender extends ProtoBuilder {
    public RepeatedFieldAppender(ProtoMessage delegate) {
        super(delegate);
    }

    public final void addItem(ServerEvent item) {
        ensureMutable();
        ServerEventBatch pajServerEventBuilder = (ServerEventBatch) message;
        pajServerEventBuilder.getClass();
        // Example: an immutable list of 3 events is replaced through subListAt(6) before the add;
        // an empty immutable list gets subListAt(0).
        RandomAccessList items = ServerEventBatch.getEvents(pajServerEventBuilder);
        // An immutable list is replaced by a larger mutable copy before adding.
        if (!((RepeatedList) items).mutable)
            ServerEventBatch.setEvents(pajServerEventBuilder, items.subListAt(items.size() * 2));
        // The list is fetched again here, so the add goes to the replacement list when one was
        // just set.
        ServerEventBatch.getEvents(pajServerEventBuilder).add(item);
    }
}
