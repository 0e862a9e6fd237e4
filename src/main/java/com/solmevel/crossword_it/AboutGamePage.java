/*
 * Shows the about screen. onCreate inflates the layout, gives four text views the shared
 * FontLoader typeface, underlines the policy and contact-us labels so they read as links, and
 * attaches click listeners to the back arrow and the policy label. OnContactUs is public and takes
 * a View, the signature an XML android:onClick attribute requires, and hands the work to AppUtils.
 */
package com.solmevel.crossword_it;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.crossword.ui.FontLoader;
import listeners.BackArrowClickListener;
import listeners.PolicyClickListener;
import tools.AppUtils;

public class AboutGamePage extends AppCompatActivity {
    
    public void OnContactUs(View view) {
        AppUtils.contactUs(this);
    }
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.about_game_layout);
        final FontLoader font = FontLoader.getInstance(this);
        
        TextView version = (TextView) findViewById(R.id.about_game_version);
        version.setTypeface(font.typeface);
        TextView text = (TextView) findViewById(R.id.about_game_version_text);
        text.setTypeface(font.typeface);
        
        TextView privacyPolicy = (TextView) findViewById(R.id.about_game_user_policy);
        privacyPolicy.setTypeface(font.typeface);
        // OR-ing with the current flags keeps whatever paint flags are already set and adds only
        // underlining.
        privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        
        TextView contactUs = (TextView) findViewById(R.id.about_game_contact_us);
        contactUs.setTypeface(font.typeface);
        contactUs.setPaintFlags(contactUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    
        findViewById(R.id.hac_back_arrow).setOnClickListener(new BackArrowClickListener(this, this));
    
        findViewById(R.id.about_game_user_policy).setOnClickListener(new PolicyClickListener(this, this));
    }
}
