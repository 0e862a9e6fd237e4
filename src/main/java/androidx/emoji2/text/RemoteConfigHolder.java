/*
 * Builds the remote config client with local defaults for the ad unit and the two house-ad state
 * keys, then reads the ad unit right away so adUnitId has a value before any fetch. The shared
 * holder sits in instance, which stays null until it is assigned from outside.
 */
package androidx.emoji2.text;

import android.content.Context;

import remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

/**
 * The program's remote configuration: remoteConfig is the FirebaseRemoteConfig with the app's
 * defaults set, adUnitId the ad unit id of the interstitials. adUnitId starts with the default and
 * is set again by every completed fetch (configload.ConfigCompleteListener kind 1), which also
 * switches the house-ad counters on.
 */
public final class RemoteConfigHolder {

    /** Remote key of the interstitial ad unit id. */
    public static final String KEY_AD_UNIT = "interstitial_ad_unit";
    /** Remote key of the state an idle settings.AdCounter is switched to (0 keeps it idle). */
    public static final String KEY_HOUSE_AD = "house_ad_state";
    /** Remote key of the state an idle promo.PromoCounter is switched to (0 keeps it idle). */
    public static final String KEY_PROMO = "promo_state";
    /** Google's published test unit for interstitials (the game's own unit is not in the sources). */
    public static final String DEFAULT_AD_UNIT = "ca-app-pub-3940256099942544/1033173712";

    public static RemoteConfigHolder instance = null;

    public FirebaseRemoteConfig remoteConfig;
    public String adUnitId;

    public RemoteConfigHolder(Context context) {
        final FirebaseRemoteConfig remoteConfig = new FirebaseRemoteConfig(context);
        final HashMap<String, Object> defaults = new HashMap<>();
        defaults.put(KEY_AD_UNIT, DEFAULT_AD_UNIT);
        // Defaults of 0 keep both counters idle until a fetch supplies another state.
        defaults.put(KEY_HOUSE_AD, 0L);
        defaults.put(KEY_PROMO, 0L);
        remoteConfig.setDefaultsAsync(defaults);
        this.remoteConfig = remoteConfig;
        this.adUnitId = remoteConfig.getString(KEY_AD_UNIT);
    }
}
