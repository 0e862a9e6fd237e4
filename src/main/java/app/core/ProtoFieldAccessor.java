/*
 * Abstract hooks that set one field from an EventPayload, read it from an EventInput through a
 * Resumption callback, or clear it.
 */
package app.core;

import app.coroutine.Resumption;
import app.events.EventPayload;

public abstract class ProtoFieldAccessor {
    public abstract void setField(EventPayload value);

    public abstract Object readField(EventInput source, Resumption callback);

    public abstract void clearField();
}
