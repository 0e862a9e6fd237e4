/*
 * Decides, when the flow has nothing to show, whether to close it or to wait for the vendor-list
 * fetch. It uses the fetcher's fetching flag and the pending-task slot that
 * ConsentState.notifyChanged empties.
 */
package mcp.consent.ui;

/**
 * The flow has no vendor list to show, or the rules do not apply. Kind 0: while the list is still
 * being fetched (and the rules may apply) the flow waits for it (kind 1 runs after the fetch);
 * otherwise it closes. Kind 1: the flow refreshes again, once.
 */
public final class PostTask implements Runnable {

    public final ConsentFlowView flowView;
    public final int kind;

    public PostTask(ConsentFlowView flowView, int kind) {
        this.flowView = flowView;
        this.kind = kind;
    }

    @Override
    public final void run() {
        final ConsentFlowView view = this.flowView;
        // A flow that is no longer attached to a parent is left alone.
        if (view.getParent() == null) {
            return;
        }
        final ConsentState state = ConsentState.instance;
        if (this.kind == 1) {
            if (state != null && state.vendorSource.getVendorList() != null) {
                // The flow refreshes with removeCurrent true only when pages are already on the
                // stack.
                view.refresh(!view.pageStack.isEmpty());
            } else {
                view.dismiss();
            }
            return;
        }
        // Waiting needs all of these: a state exists, the rules are not known to be off, no
        // consent data is loaded yet, and a fetch is running. Otherwise the flow closes.
        if (state != null && (state.locationFlags & 0xf) != 2 && view.consentData == null
                && state.vendorSource.fetching) {
            // The task is stored under the state's lock, which notifyChanged also takes. A later
            // store replaces an earlier task, so only one runs.
            synchronized (state) {
                state.pendingTask = new PostTask(view, 1);
            }
            return;
        }
        view.dismiss();
    }
}
