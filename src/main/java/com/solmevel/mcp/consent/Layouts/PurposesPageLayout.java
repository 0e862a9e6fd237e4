/*
 * A vertical list that handles three adapter callbacks. Switches store consent in the flow's rules
 * and redraw every row, expanding scrolls the new children into view, and partner requests go to
 * the flow view. flowView and adapter must be set before any callback arrives.
 */
package com.solmevel.mcp.consent.Layouts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ConsentAdapter;

import links.LinkMovementHandler;

import mcp.consent.ui.ConsentFlowView;

/**
 * The list of the purposes page: switches change the flow's consent rules, "view partners" opens
 * the partners page and a purpose's partner link the partner dialog of that purpose.
 */
public final class PurposesPageLayout extends RecyclerView
        implements ConsentAdapter.SwitchListener, ConsentAdapter.ExpandListener,
        ConsentAdapter.PartnersListener {

    public ConsentFlowView flowView = null;
    public LinkMovementHandler linkHandler = null;
    public ConsentAdapter adapter = null;

    public PurposesPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public final void onSwitchChanged(long key, boolean checked) {
        this.flowView.consentData.rules.set(key, checked);
        // A group switch changes its members, and a member its groups.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onExpandChanged(int position, boolean expanded, int childCount) {
        if (expanded && position >= 0) {
            // Scrolls to the last of the childCount rows under the expanded item: position 4 with
            // 3 children scrolls to 7.
            smoothScrollToPosition(position + childCount);
        }
    }

    @Override
    public final void onShowPartners(int purposeId) {
        // Id 0 is the general view-partners request and pushes flow page 5; any other id opens the
        // partner dialog for that purpose.
        if (purposeId == 0) {
            this.flowView.pushPage(5);
        } else {
            this.flowView.showAdPartnersDialog(purposeId);
        }
    }
}
