/*
 * Sets up the about page. onCreate installs the layout through DeviceUtils, gives the
 * AboutPageV2Layout root a reference to this activity and registers that view's two back
 * callbacks. onResume and onPause both call AppUtils.updateState.
 */
package com.solmevel.crossword_it.AboutSettings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solmevel.crossword_it.R;

import tools.AppUtils;

import r2.DeviceUtils;
import r2.PageNavigator;

public class AboutPageV2 extends AppCompatActivity
{
    public PageNavigator systemBars = null;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final int layoutId = R.layout.v3_about_game;
        // The findViewById below depends on this call having installed the layout; the navigator
        // it returns is kept in systemBars.
        this.systemBars = DeviceUtils.create(this, layoutId);

        AboutPageV2Layout content = this.findViewById(R.id.about_game_root);

        content.activity = this;

        this.getOnBackPressedDispatcher()
                .addCallback(this,content.privacyPanelBackCallback);

        // This callback is added after the privacy panel's, so the dispatcher, which prefers the
        // most recently added enabled callback, runs it first when both are enabled.
        this.getOnBackPressedDispatcher()
                .addCallback(this,content.consentBackCallback);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        AppUtils.updateState();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        AppUtils.updateState();
    }
}
