/*
 * A layout whose child views are looked up by id in bindViews. The fields stay null until
 * bindViews is called, which must happen after the children exist, for example after inflation.
 * flowView is public and assigned from outside, and this class never reads it.
 */
package com.solmevel.mcp.consent.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.solmevel.crossword_it.R;

import mcp.consent.ui.ConsentFlowView;

/**
 * The ad personalisation page: a title, the summary of what partners do, and the accept, more
 * options and privacy buttons.
 */
public final class AdPersonalLayout extends LinearLayout {

    public ConsentFlowView flowView = null;

    public TextView titleText = null;
    public TextView descriptionText = null;
    public AppCompatButton acceptButton = null;
    public AppCompatButton moreButton = null;
    public AppCompatButton privacyButton = null;

    public AdPersonalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each lookup gives null if the id is absent from the inflated children.
     */
    public final void bindViews() {
        this.titleText = findViewById(R.id.mcp_ads_title);
        this.descriptionText = findViewById(R.id.mcp_ads_text);
        this.acceptButton = findViewById(R.id.mcp_ads_accept);
        this.moreButton = findViewById(R.id.mcp_ads_more);
        this.privacyButton = findViewById(R.id.mcp_ads_privacy);
    }
}
