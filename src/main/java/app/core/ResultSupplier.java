/*
 * Adds one method that supplies a PendingResult on top of BaseProvider.
 */
package app.core;

import app.futures.PendingResult;

public interface ResultSupplier extends BaseProvider {
    PendingResult provideResult();
}
