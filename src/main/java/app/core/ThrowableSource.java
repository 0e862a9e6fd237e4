/*
 * Single accessor that returns a Throwable from its implementer.
 */
package app.core;

public interface ThrowableSource {
    Throwable getThrowable();
}
