package app.crossword.ui;

import adload.AdLoadRequest;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration;
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration.MaxAdContentRating;
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration.PublisherPrivacyPersonalizationState;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;

import config.AppConfig;

import mcp.consent.ui.ConsentState;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The interstitial loader of the AdManager: listener is the AdManager, retryTask the handler of
 * the main thread the SDK's answers are handed to, state the current AdLoadRequest and requestCode
 * the latest code.
 */
public final class DrawerHelper {
    /** Google's published sample app id (the game's own id is not in the sources). */
    public static final String APPLICATION_ID = "ca-app-pub-3940256099942544~3347511713";

    public Object listener;
    public final Object retryTask;
    public Object state = null;
    public int requestCode = 0;

    public DrawerHelper(Context context, Handler handler, AdManager adManager) {
        this.listener = adManager;
        this.retryTask = handler;
        new Bundle();
        MaxAdContentRating rating = MaxAdContentRating.MAX_AD_CONTENT_RATING_UNSPECIFIED;
        String[] testDevices = {"YOUR_TEST_DEVICE_ID"};
        ArrayList testDeviceList = new ArrayList<>(Arrays.asList(testDevices));
        PublisherPrivacyPersonalizationState personalization = PublisherPrivacyPersonalizationState.DEFAULT;
        RequestConfiguration settings = new RequestConfiguration.Builder().setMaxAdContentRating(rating)
                .setTestDeviceIds(testDeviceList).setPublisherPrivacyPersonalizationState(personalization).build();
        InitializationConfig options = new InitializationConfig.Builder(APPLICATION_ID).setRequestConfiguration(settings).build();
        EmptyListener emptyListener = new EmptyListener();
        Context applicationContext = context.getApplicationContext();
        // Only contexts whose application context is an Application are accepted.
        if (!(applicationContext instanceof Application)) {
            throw new IllegalArgumentException("The provided application context is not an instance of Application. The Google Mobile Ads SDK should not be used from contexts like BroadcastReceivers, only Services and Activities.");
        }
        MobileAds.initialize(applicationContext, options, emptyListener);
        initAds();
    }

    public static void initAds() {
        double volume = 0.0F;
        if (!(0.0 <= volume) || !(volume <= 1.0)) {
            throw new IllegalArgumentException("App volume: 0.0 is not in the range [0, 1]");
        }
        MobileAds.setUserControlledAppVolume(0.0F);
    }

    /**
     * A request is dropped only when its code no longer matches the owner's current code. A
     * current request and a null state are left as they are.
     */
    public void clearState() {
        AdLoadRequest request = (AdLoadRequest) this.state;
        if (request != null && request.requestCode != ((DrawerHelper) request.owner).requestCode) {
            request.loadedAd = null;
            this.state = null;
        }
    }

    public void loadAd(Context context, DialogHolder dialogHolder, int requestCode) {
        // requestCode is set before clearState, so a request made under an older code is
        // discarded. If a current request survives, no new load starts.
        this.requestCode = requestCode;
        clearState();
        if (state == null) {
            int index = dialogHolder.index;
            int code = this.requestCode;
            AdLoadRequest request = new AdLoadRequest(this, context, index, code);
            state = request;
            String adUnitId = (String) dialogHolder.data;
            ConsentState consent = ConsentState.instance;
            if (consent != null) {
                // Only the low 4 bits of status and type are compared. A request is built when
                // status is nonzero, status 1 also needs type 2, and an ad unit id is present.
                // Otherwise loadNext is called at once.
                int status = consent.consentFlags & 0xf;
                if (status != 0 && (status != 1 || (consent.rateFlags & 0xf) == 2) && adUnitId != null) {
                    AdRequest.Builder builder = new AdRequest.Builder(adUnitId);
                    Bundle extras = new Bundle();
                    if (AppConfig.nonPersonalizedAds) {
                        // The npa extra is added only when non-personalized ads are configured.
                        extras.putString("npa", "1");
                    }
                    AdRequest adRequest = builder.setGoogleExtrasBundle(extras).build();
                    InterstitialAd.load(adRequest, request);
                    return;
                }
            }
            request.loadedAd = null;
            ((AdManager) listener).loadNext(context, index, code);
        }
    }
}
