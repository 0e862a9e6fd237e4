/*
 * Lets the user toggle personalized ads. onCreate sets activity, styles and underlines the text
 * views, seeds the switch from AppConfig.nonPersonalizedAds, and only then attaches
 * consentSwitchListener. Each toggle writes the inverted value to AppConfig and also stores it as
 * "Y" or "N" under the key cNPA through LetterCellsState, so the in-memory flag and the stored one
 * change together. The link methods open fixed help pages, and OnContactUs delegates to AppUtils.
 * Their public (View) signature suits XML onClick attributes. The back arrow acts like the system
 * back key.
 */
package com.solmevel.crossword_it;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.crossword.ui.FontLoader;

import config.AppConfig;
import storage.LetterCellsState;
import tools.AppUtils;

public class AdSettingsPage extends AppCompatActivity {

	/**
	 * Null until onCreate sets it to this page; the switch listener reads it to get the
	 * LetterCellsState.
	 */
	public Context activity = null;


	/**
	 * The listener is built when the page object is constructed, before activity is set. It is
	 * attached only in onCreate, after activity = this, so toggling this page's switch never reads
	 * a null activity.
	 */
	public CompoundButton.OnCheckedChangeListener consentSwitchListener = new CompoundButton.OnCheckedChangeListener() {
		@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			LetterCellsState consentManager = LetterCellsState.getInstance(AdSettingsPage.this.activity);
			// The switch shows personalized ads; the stored flag is the inverse (non-personalized).
			boolean nonPersonalized = !isChecked;
			AppConfig.nonPersonalizedAds = nonPersonalized;
			// Example: switching on gives isChecked true, so nonPersonalized is false and "N" is
			// stored.
			consentManager.setString("cNPA", nonPersonalized ? "Y" : "N");
		}
	};

	public void OnContactUs(View view) {
		AppUtils.contactUs(this);
	}

	public void OpenAdProvidersList(View view) {
		AppUtils.openUrl(this, "http://support.google.com/admob/answer/9012903?hl=it");
	}

	public void OpenDataProcessingInfo(View view) {
		AppUtils.openUrl(this, "http://policies.google.com/technologies/partner-sites?hl=it");
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before the listener is attached further down, because the listener reads
		// this field.
		activity = this;

		setContentView(R.layout.ad_settings_layout);
		final FontLoader font = FontLoader.getInstance(this);

		TextView personalizedAdsTitle = (TextView) findViewById(R.id.personalized_ads_title);
		personalizedAdsTitle.setTypeface(font.typeface);

		TextView personalizedAdsDescription = (TextView) findViewById(R.id.personalized_ads_description);
		personalizedAdsDescription.setTypeface(font.typeface);

		TextView moreInfo = (TextView) findViewById(R.id.ad_settings_more_info);
		moreInfo.setTypeface(font.typeface);

		TextView dataProcessingLink = (TextView) findViewById(R.id.ad_settings_data_processing);
		dataProcessingLink.setTypeface(font.typeface);
		dataProcessingLink.setPaintFlags(dataProcessingLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		TextView adProviders = (TextView) findViewById(R.id.ad_settings_ad_providers);
		adProviders.setTypeface(font.typeface);
		adProviders.setPaintFlags(adProviders.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		TextView contactUs = (TextView) findViewById(R.id.ad_settings_contact_us);
		contactUs.setTypeface(font.typeface);
		contactUs.setPaintFlags(contactUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		Switch personalizedSwitch = (Switch) findViewById(R.id.personalized_ads_switch);
		// The check state is set before the listener is attached, so this call does not trigger a
		// write back to storage.
		personalizedSwitch.setChecked(!AppConfig.nonPersonalizedAds);
		personalizedSwitch.setOnCheckedChangeListener(consentSwitchListener);

		findViewById(R.id.hac_back_arrow).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				AdSettingsPage.this.onBackPressed();
			}
		});
	}
}
