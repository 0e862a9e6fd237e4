/*
 * Receives the ad SDK's load result for one interstitial request and posts it to the owner's main
 * handler, so state on the DrawerHelper and AdManager only changes on that thread. A success runs
 * keep, which stores the ad only while no newer request has replaced this one. A failure posts a
 * DispatchRunnable that goes on to the next loader.
 */
package adload;

import android.content.Context;
import android.os.Handler;

import app.crossword.ui.AdManager;
import app.crossword.ui.DispatchRunnable;
import app.crossword.ui.DrawerHelper;

import ads_mobile_sdk.AdLoadCallback;
import ads_mobile_sdk.InterstitialAd;
import ads_mobile_sdk.LoadAdError;

import util.Clock;

/**
 * One interstitial load of a DrawerHelper (owner) for loader index under requestCode, and the ad
 * it got (loadedAd). The SDK's answer is handed to the owner's handler (the main thread): a
 * failure goes on to the next loader (DispatchRunnable kind 0), an ad is kept while the request is
 * current.
 */
public final class AdLoadRequest implements AdLoadCallback<InterstitialAd> {

    public final Object owner;
    public final Object context;
    public final int index;
    public final int requestCode;
    /**
     * Stays null until keep runs on the main thread, and is set back to null when the answer turns
     * out to be stale.
     */
    public Object loadedAd = null;

    public AdLoadRequest(DrawerHelper owner, Context context, int index, int requestCode) {
        this.owner = owner;
        this.context = context;
        this.index = index;
        this.requestCode = requestCode;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        ((Handler) ((DrawerHelper) owner).mainHandler).post(() -> keep(ad));
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        ((Handler) ((DrawerHelper) owner).mainHandler).post(new DispatchRunnable(0, this));
    }

    /**
     * The ad is kept only while this request's code matches the owner's latest code. The manager
     * then marks it waiting to be shown and notes the time, if its round is still this code, and
     * moves its loaders to the current round otherwise.
     */
    private void keep(InterstitialAd ad) {
        final DrawerHelper helper = (DrawerHelper) owner;
        // When the helper's code no longer matches, the answer is stale, so the ad is dropped and
        // the helper's state cleared.
        if (requestCode == helper.requestCode) {
            loadedAd = ad;
            final AdManager manager = (AdManager) helper.manager;
            if (manager.round != requestCode) {
                manager.refreshLoaders();
            } else {
                manager.waiting = true;
                manager.adLoadedTime = Clock.now();
            }
        } else {
            loadedAd = null;
            helper.clearState();
        }
    }
}
