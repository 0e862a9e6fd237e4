package com.solmevel.crossword_it;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import c.f_2;

import prefs.ConsentManager;
import util.AdConsentState;
import util.FontProvider;
import util.IntentHelper;

public class AdSettingsPage extends f_2 {

	/**
	 * Null until onCreate sets it to this page; the switch listener reads it to get the
	 * ConsentManager.
	 */
	public Context activity = null;


	public CompoundButton.OnCheckedChangeListener consentSwitchListener = new CompoundButton.OnCheckedChangeListener() {
		@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ConsentManager consentManager = ConsentManager.getInstance(AdSettingsPage.this.activity);
			// The switch shows personalized ads; the stored flag is the inverse (non-personalized).
			boolean nonPersonalized = !isChecked;
			// The shared flag and the stored "cNPA" value ("Y" or "N") are updated together, so
			// the two always agree after a toggle.
			AdConsentState.nonPersonalized = nonPersonalized;
			consentManager.saveSetting("cNPA", nonPersonalized ? "Y" : "N");
		}
	};

	public void OnContactUs(View view) {
		IntentHelper.sendContactEmail(this);
	}

	public void OpenAdProvidersList(View view) {
		// hl=it asks for the Italian version of the page.
		IntentHelper.openUrl(this, "http://support.google.com/admob/answer/9012903?hl=it");
	}

	public void OpenDataProcessingInfo(View view) {
		IntentHelper.openUrl(this, "http://policies.google.com/technologies/partner-sites?hl=it");
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		setContentView(R.layout.ad_settings_layout);
		final FontProvider font = FontProvider.getInstance(this);

		TextView policyTitle = (TextView) findViewById(R.id.personalized_ads_title);
		policyTitle.setTypeface(font.typeface);

		TextView policyDescription = (TextView) findViewById(R.id.personalized_ads_description);
		policyDescription.setTypeface(font.typeface);

		TextView moreInfo = (TextView) findViewById(R.id.ad_settings_more_info);
		moreInfo.setTypeface(font.typeface);

		TextView personalizedAdsInfo = (TextView) findViewById(R.id.ad_settings_data_processing);
		personalizedAdsInfo.setTypeface(font.typeface);
		// Adds the underline to the existing paint flags rather than replacing them.
		personalizedAdsInfo.setPaintFlags(personalizedAdsInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		TextView adProviders = (TextView) findViewById(R.id.ad_settings_ad_providers);
		adProviders.setTypeface(font.typeface);
		adProviders.setPaintFlags(adProviders.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		TextView contactUs = (TextView) findViewById(R.id.ad_settings_contact_us);
		contactUs.setTypeface(font.typeface);
		contactUs.setPaintFlags(contactUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		Switch personalizedSwitch = (Switch) findViewById(R.id.personalized_ads_switch);
		// The initial state is set before the listener is attached, so opening the page never
		// triggers a save.
		personalizedSwitch.setChecked(!AdConsentState.nonPersonalized);
		personalizedSwitch.setOnCheckedChangeListener(consentSwitchListener);

		// Goes through onBackPressed, so the arrow acts exactly like the system back key.
		findViewById(R.id.hac_back_arrow).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				AdSettingsPage.this.onBackPressed();
			}
		});
	}
}
