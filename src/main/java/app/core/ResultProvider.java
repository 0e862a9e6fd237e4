/*
 * Single method that supplies a PendingResult.
 */
package app.core;

import app.futures.PendingResult;

public interface ResultProvider {
    PendingResult provideResult();
}
