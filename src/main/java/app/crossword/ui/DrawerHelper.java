/*
 * Loads interstitial ads for the AdManager and tags every load with a request code, so that a
 * success or failure reported for an older code is discarded. The constructor builds the ads SDK
 * component once under a shared lock, applies the request settings, starts a coroutine and calls
 * initAds. loadAd then either starts an SDK load or hands the slot straight to AdManager.loadNext.
 * PairedRunnable kind 0 and DispatchRunnable kind 0 finish a request by comparing its code with
 * requestCode and calling back into clearState or the manager.
 */
package app.crossword.ui;

import adload.AdLoadRequest;

import adrequest.AdRequestBuilder;
import adrequest.AdRequestData;
import adrequest.ContentRating;
import adrequest.PersonalizationState;
import adrequest.RequestBuilderBase;
import adrequest.RequestSettings;

import ads_mobile_sdk.ga0;
import ads_mobile_sdk.gc1;
import ads_mobile_sdk.ia1;
import ads_mobile_sdk.lc0;
import ads_mobile_sdk.lr0;
import ads_mobile_sdk.mo2;
import ads_mobile_sdk.nr0;
import ads_mobile_sdk.pa1;
import ads_mobile_sdk.un2;
import ads_mobile_sdk.yg1;
import ads_mobile_sdk.zi;
import ads_mobile_sdk.zi2;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import collections.ArrayCollection;

import config.AppConfig;

import mcp.consent.ui.ConsentState;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import v4.SdkOptions;

/**
 * The interstitial loader of the AdManager: manager is the AdManager, mainHandler the handler of
 * the main thread the SDK's answers are handed to, currentRequest the current AdLoadRequest
 * and requestCode the latest code.
 */
public final class DrawerHelper {
    public Object manager;
    public final Object mainHandler;
    public Object currentRequest = null;
    public int requestCode = 0;

    public DrawerHelper(Context context, Handler handler, AdManager adManager) {
        this.manager = adManager;
        this.mainHandler = handler;
        new Bundle();
        ContentRating rating = ContentRating.MAX_AD_CONTENT_RATING_UNSPECIFIED;
        String[] testDevices = {"YOUR_TEST_DEVICE_ID"};
        ArrayList testDeviceList = new ArrayList<>(new ArrayCollection(testDevices, true));
        PersonalizationState personalization = PersonalizationState.DEFAULT;
        RequestSettings settings = new RequestSettings(rating, testDeviceList, personalization);
        SdkOptions options = new SdkOptions();
        EmptyListener emptyListener = new EmptyListener();
        Context applicationContext = context.getApplicationContext();
        // This check runs before the SDK component is built, so a context that fails it leaves the
        // shared holder unchanged.
        if (!(applicationContext instanceof Application)) {
            throw new IllegalArgumentException("The provided application context is not an instance of Application. The Google Mobile Ads SDK should not be used from contexts like BroadcastReceivers, only Services and Activities.");
        }
        yg1 holder = nr0.b;
        lr0 factory = new lr0(context, applicationContext, options);
        Object component;
        // Locking the holder means that when two instances are constructed at once only one runs
        // the factory, and the other reuses its result.
        synchronized (holder) {
            if (holder.a == null) {
                holder.a = factory.invoke();
            }
            component = holder.a;
            if (component == null) {
                Intrinsics.throwUninitializedPropertyAccessException("backingField");
                throw null;
            }
        }
        ga0 sdk = (ga0) component;
        ((un2) sdk.E0.get()).a(settings);
        pa1 scope = (pa1) sdk.i2.get();
        // CoroutineStart.UNDISPATCHED runs the coroutine on the calling thread up to its first
        // suspension point before the constructor continues.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED, new ia1(emptyListener, scope, null));
        initAds();
    }

    public static void initAds() {
        double volume = 0.0F;
        if (!(0.0 <= volume) || !(volume <= 1.0)) {
            throw new IllegalArgumentException("App volume: 0.0 is not in the range [0, 1]");
        }
        ((ga0) nr0.a()).a().a(0.0F);
        ((zi) ((ga0) ((Lazy) nr0.c).getValue()).m0.get()).d = true;
    }

    /**
     * A request is dropped only when its code no longer matches the owner's current code. A
     * current request and a null currentRequest are left as they are.
     */
    public void clearState() {
        AdLoadRequest request = (AdLoadRequest) this.currentRequest;
        // request.owner is the DrawerHelper that built the request, so for requests made by loadAd
        // this compares against this.requestCode. For example, a request made with code 3 is
        // dropped once loadAd has set the code to 4.
        if (request != null && request.requestCode != ((DrawerHelper) request.owner).requestCode) {
            request.loadedAd = null;
            this.currentRequest = null;
        }
    }

    /**
     * requestCode is set before clearState so that a request with an older code is dropped and a
     * new one can start. When the call repeats the current code, the existing request survives,
     * currentRequest stays non-null and nothing further happens.
     */
    public void loadAd(Context context, DialogHolder dialogHolder, int requestCode) {
        this.requestCode = requestCode;
        clearState();
        if (currentRequest == null) {
            int index = dialogHolder.index;
            int code = this.requestCode;
            AdLoadRequest request = new AdLoadRequest(this, context, index, code);
            currentRequest = request;
            String adUnitId = (String) dialogHolder.data;
            ConsentState consent = ConsentState.instance;
            if (consent != null) {
                // Only the low four bits of each flag word count. Status 0 never loads, and status
                // 1 loads only when the location bits equal 2. For example, consentFlags 0x21
                // gives status 1, and with locationFlags 0x12 (bits 2) the load goes ahead. Any
                // other nonzero status loads without that condition.
                int status = consent.consentFlags & 0xf;
                if (status != 0 && (status != 1 || (consent.locationFlags & 0xf) == 2) && adUnitId != null) {
                    RequestBuilderBase builder = new AdRequestBuilder(adUnitId);
                    Bundle extras = new Bundle();
                    // An "npa" extra of "1" is added only when AppConfig.nonPersonalizedAds is
                    // set.
                    if (AppConfig.nonPersonalizedAds) {
                        extras.putString("npa", "1");
                    }
                    AdRequestData adRequest = ((AdRequestBuilder) builder.setExtras(extras)).build();
                    Lazy sdkValue = (Lazy) nr0.c;
                    pa1 scope = (pa1) ((ga0) sdkValue.getValue()).i2.get();
                    ga0 component = ((ga0) sdkValue.getValue()).c;
                    mo2 format = mo2.INTERSTITIAL;
                    Boolean no = Boolean.FALSE;
                    zi2 loader = (zi2) new lc0(component, adRequest, adRequest, format, no, no).i.get();
                    // The load result is delivered through the scope rather than returned, so
                    // loadAd returns before any ad is available.
                    scope.a((Function2) new gc1(loader, request, null));
                    return;
                }
            }
            // This is reached when there is no ConsentState instance, the status forbids loading,
            // or adUnitId is null. The request stays as currentRequest with no ad, and the manager
            // moves on with the same index and code.
            request.loadedAd = null;
            ((AdManager) manager).loadNext(context, index, code);
        }
    }
}
