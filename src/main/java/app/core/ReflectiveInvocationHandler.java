/*
 * Fills three SignalsMessage fields on the shared builder in two locked passes. The first pass
 * writes "E", 0L and "D" before the reflective call, and the second overwrites them with the first
 * three elements of the array it returns. Each write is preceded by ensureMutable and paired with
 * OR-ing a bit into a flags word. The builder is the lock, so other code that holds it cannot see
 * a half-written pass.
 */
package app.core;

import ads_mobile_sdk.ReflectiveCollector;
import ads_mobile_sdk.SignalsMessage;
import ads_mobile_sdk.TypeResolver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveInvocationHandler extends ReflectiveCollector {
    public ReflectiveInvocationHandler(String className, String methodName,
                                       SignalsBuilder builder, InvocationCallback callback,
                                       TypeResolver typeResolver) {
        super(className, methodName, builder, callback, typeResolver);
    }

    @Override
    public final void collect(Method method, SignalsBuilder builder)
            throws IllegalAccessException, InvocationTargetException {
        // This pass runs before invoke, so if invoke throws, the message keeps these placeholder
        // values.
        synchronized (builder) {
            // builder.message is re-read after every ensureMutable call rather than reused, so
            // each write goes to the message current at that point.
            builder.ensureMutable();
            SignalsMessage msg = (SignalsMessage) builder.message;
            msg.getClass();
            // Each setter is paired with one bit: 1 in flags0 with errorCode, 0x20 in flags1 with
            // timestamp, 0x400 in flags2 with failureId.
            SignalsMessage.setFlags0(msg, SignalsMessage.getFlags0(msg) | 1);
            SignalsMessage.setErrorCode(msg, "E");
            builder.ensureMutable();
            msg = (SignalsMessage) builder.message;
            SignalsMessage.setFlags1(msg, SignalsMessage.getFlags1(msg) | 0x20);
            SignalsMessage.setTimestamp(msg, 0L);
            builder.ensureMutable();
            msg = (SignalsMessage) builder.message;
            msg.getClass();
            SignalsMessage.setFlags2(msg, SignalsMessage.getFlags2(msg) | 0x400);
            SignalsMessage.setFailureId(msg, "D");
        }
        // The lock is released during the reflective call, and exceptions from invoke propagate
        // out of collect. A null result throws NullPointerException at the next line, before the
        // builder is touched again.
        Object[] parameters = (Object[]) method.invoke("", null);
        parameters.getClass();
        synchronized (builder) {
            // Needs elements 0 to 2 to be a String, a Long and a String. A shorter array, a wrong
            // type or a null fails partway, after earlier fields in this pass have already been
            // overwritten.
            String errorCode = (String) parameters[0];
            builder.ensureMutable();
            SignalsMessage msg = (SignalsMessage) builder.message;
            msg.getClass();
            errorCode.getClass();
            SignalsMessage.setFlags0(msg, SignalsMessage.getFlags0(msg) | 1);
            SignalsMessage.setErrorCode(msg, errorCode);
            // Unboxing throws NullPointerException when element 1 is null, and this happens after
            // errorCode was already replaced.
            long timestamp = (Long) parameters[1];
            builder.ensureMutable();
            msg = (SignalsMessage) builder.message;
            SignalsMessage.setFlags1(msg, SignalsMessage.getFlags1(msg) | 0x20);
            SignalsMessage.setTimestamp(msg, timestamp);
            String failureId = (String) parameters[2];
            builder.ensureMutable();
            msg = (SignalsMessage) builder.message;
            msg.getClass();
            failureId.getClass();
            SignalsMessage.setFlags2(msg, SignalsMessage.getFlags2(msg) | 0x400);
            SignalsMessage.setFailureId(msg, failureId);
        }
    }
}
