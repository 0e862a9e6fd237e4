/*
 * Runnable that performs one EventReporter operation chosen by kind: 0 calls flush, and any other
 * value calls clear. The reporter and kind are fixed at construction, so a separate instance is
 * needed for each operation.
 */
package app.core;

import ads_mobile_sdk.EventReporter;

public final class RunnableDispatcher implements Runnable {
    public final EventReporter target;
    public final int kind;

    public RunnableDispatcher(EventReporter target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                target.flush();
                break;
            default:
                target.clear();
                break;
        }
    }
}
