/*
 * Keeps one interstitial ad request cycle going for crossword pages: loadAd starts a request
 * through the first loader in state, loadNext steps on to later loaders, and the static tryShowAd
 * shows the first loaded ad it finds through the shared instance. The round counter ties these
 * together: every start, finished cycle, shown ad or abandoned wait bumps it, and refreshLoaders
 * moves each helper to the current round. A phase that outlasts its time limit on Clock.now() is
 * reset before any new work starts.
 */
package app.crossword.ui;

import adload.AdLoadRequest;

import android.content.Context;
import android.os.Handler;

import androidx.emoji2.text.RemoteConfigHolder;

import ads_mobile_sdk.InterstitialAd;
import com.solmevel.crossword_it.CrosswordPage;

import util.Clock;

public final class AdManager {
    public static AdManager instance;
    /**
     * A loadNext call whose reqCode differs from round belongs to an earlier cycle and only
     * refreshes the helpers.
     */
    public int round = 1;
    public long adLoadedTime = 0;
    public long lastRequestTime = 0;
    public boolean loading = false;
    public boolean waiting = false;

    public FontLoader[] loaders = new FontLoader[0];

    public final AdAvailability availability;
    public final TileSet state;

    public AdManager(Context context, Handler handler) {
        availability = AdAvailability.getInstance(context);

        // state is only a container here: one DrawerHelper in primary, one FontLoader pairing it
        // (first) with a DialogHolder (second) in secondary, and size 1 so that loadAd fills in
        // the ad unit id.
        state = new TileSet(0, (byte) 0);
        state.primary = new DrawerHelper[0];
        state.secondary = new FontLoader[0];

        state.size = 1;
        state.primary = new DrawerHelper[]{
                new DrawerHelper(context, handler, AdManager.this)
        };
        DrawerHelper drawerHelper = ((DrawerHelper[]) state.primary)[0];
        FontLoader dialog = new FontLoader(0, false);
        dialog.first = drawerHelper;
        dialog.second = new DialogHolder();
        state.secondary = new FontLoader[]{dialog};

        for (int i = 0; i < ((FontLoader[]) state.secondary).length; i++) {
            FontLoader loader = ((FontLoader[]) state.secondary)[i];
            DialogHolder dh = (DialogHolder) loader.second;
            dh.index = i; // index of loader inside state
        }
    }


    /**
     * A page that may show an ad is open: the next ad is loaded now (if none is loaded or loading),
     * so that it is ready when the page's pacing asks for it.
     */
    public final void attach(CrosswordPage activity) {
        loadAd(activity);
    }

    public static boolean tryShowAd(CrosswordPage activity) {
        AdManager manager = instance;
        if (manager == null) return false;
        DrawerHelper[] helpers = (DrawerHelper[]) manager.state.primary;
        // Without helpers, or when availability reports no ad, nothing is shown and no load
        // starts.
        if (helpers.length == 0 || !manager.availability.isAvailable())
            return false;

        // A wait that has outlasted adLoadedTime + 45 * 60 on Clock.now() is abandoned, and
        // helpers move to the new round.
        if (manager.loading && manager.waiting && Clock.now() > manager.adLoadedTime + 45 * 60) {
            manager.round++;
            manager.waiting = false;
            manager.loading = false;
            manager.refreshLoaders();
        }

        boolean shown = false;

        // Each helper is moved to the current round and cleared, then the first with a loaded ad
        // shows it; an exception from show is swallowed, yet the ad is still dropped and counted
        // as shown.
        if (manager.loading && manager.waiting) {
            for (DrawerHelper h : helpers) {
                h.requestCode = manager.round;
                h.clearState();
                AdLoadRequest cache = (AdLoadRequest) h.currentRequest;
                if (cache == null)
                    continue;
                InterstitialAd ad = (InterstitialAd) cache.loadedAd;
                if (ad == null)
                    continue;
                try {
                    ad.show(activity);
                } catch (Exception ignored) {
                }
                cache.loadedAd = null;
                shown = true;
                break;
            }
        }

        if (shown) {
            manager.round++;
            manager.waiting = false;
            manager.loading = false;
        } else {
            // Nothing was shown, so loadAd may start the next request for a later call.
            manager.loadAd(activity);
        }
        return shown;
    }

    /**
     * Helpers already on the current round are skipped, so each is cleared at most once per round.
     */
    public final void refreshLoaders() {
        for (DrawerHelper h : (DrawerHelper[]) state.primary) {
            if (h.requestCode != round) {
                h.requestCode = round;
                h.clearState();
            }
        }
    }

    public final void loadAd(CrosswordPage activity) {
        Context context = activity.getApplicationContext();

        if (((DrawerHelper[]) state.primary).length == 0)
            return;

        if (loading && waiting && Clock.now() > adLoadedTime + 45 * 60) {
            round++;
            waiting = false;
            loading = false;
            refreshLoaders();
        }

        // A load that is not yet waiting is reset when now falls outside lastRequestTime - 60 to
        // lastRequestTime + 300: with lastRequestTime 1000, a now of 939 or 1301 restarts the
        // cycle.
        if (loading && !waiting) {
            long now = Clock.now();
            if (now < lastRequestTime - 60 || now > lastRequestTime + 300) {
                round++;
                waiting = false;
                loading = false;
                refreshLoaders();
            }
        }

        if (loading)
            return;
        round++;
        waiting = false;
        loading = true;
        lastRequestTime = Clock.now();

        // The config holder is created on first use; its adUnitId goes into the single loader's
        // holder.
        if (RemoteConfigHolder.instance == null) {
            RemoteConfigHolder.instance = new RemoteConfigHolder(context);
        }
        RemoteConfigHolder configHolder = RemoteConfigHolder.instance;

        if (state.size == 1)
            ((DialogHolder) ((FontLoader[]) state.secondary)[0].second).data = configHolder.adUnitId;

        loaders = (FontLoader[]) state.secondary;
        if (loaders.length > 0) {
            FontLoader loader = loaders[0];
            ((DrawerHelper) loader.first).loadAd(context, (DialogHolder) loader.second, round);
        } else {
            // With no loaders, index 1001 is past the end, so loadNext just bumps round and clears
            // loading.
            loadNext(context, 1000, round);
        }
    }

    public final void loadNext(Context context, int currentIndex, int reqCode) {
        if (round != reqCode) {
            refreshLoaders();
            return;
        }
        int index = currentIndex + 1;
        // The next loader loads under the current round and restarts the request timer; past the
        // last loader the cycle ends.
        if (index < loaders.length) {
            FontLoader loader = loaders[index];
            ((DrawerHelper) loader.first).loadAd(context, (DialogHolder) loader.second, round);
            lastRequestTime = Clock.now();
        } else {
            round++;
            loading = false;
        }
    }

}
