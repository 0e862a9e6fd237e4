/*
 * A vertical list that receives its adapter's callbacks. A switch writes the partner's consent
 * into the flow's rule set and redraws every row, and expanding an item scrolls its children into
 * view. flowView and adapter must be assigned before any switch is toggled.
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
 * The list of the partners page: each partner's switch changes the flow's consent rules.
 */
public final class PartnersPageLayout extends RecyclerView
        implements ConsentAdapter.SwitchListener, ConsentAdapter.ExpandListener {

    public ConsentFlowView flowView = null;
    public LinkMovementHandler linkHandler = null;
    public ConsentAdapter adapter = null;

    public PartnersPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public final void onSwitchChanged(long key, boolean checked) {
        this.flowView.consentData.rules.set(key, checked);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onExpandChanged(int position, boolean expanded, int childCount) {
        if (expanded && position >= 0) {
            // position + childCount is the last row under the expanded item, so scrolling there
            // reveals all of its children.
            smoothScrollToPosition(position + childCount);
        }
    }
}
