/*
 * Loads and shows the ad SDK's native placements by page id. Each call builds a new
 * NativeAdPlacement, but attaches the page's one shared load and action dispatcher, so SDK
 * callbacks reach the same listener sets every time. showAd takes the first loaded ad. Full-screen
 * ads are shown through AdDisplayHelper with a WrappedAdListener, and other ads open
 * InsetAdActivity. When nothing is loaded, a load is started and false is returned. Closing a
 * wrapped ad reloads its page using the context remembered by loadPlacement, so each show is
 * followed by a load for the next one.
 */
package com.norrara.wordchoco.ad;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.norrara.wordchoco.game.billing.NoAdsStatus;
import com.taltevel.ads.AdDisplayHelper;
import com.taltevel.ads.AdException;
import com.taltevel.ads.IAdActionListener;
import com.taltevel.ads.IAdLoadListener;
import com.taltevel.ads.NativeAdPlacement;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.FullScreenAdListener;
import com.taltevel.ads.formats.VNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class NativeAdManager {

    /**
     * One dispatcher per page id, created on first use and never removed.
     */
    private static SparseArray<AdLoadDispatcher> loadDispatchers = new SparseArray<>();
    private static SparseArray<AdActionDispatcher> actionDispatchers = new SparseArray<>();

    /**
     * The context last passed to loadPlacement for each page, held weakly, so WrappedAdListener
     * can reload after a close.
     */
    private static SparseArray<WeakReference<Context>> contexts = new SparseArray<>();

    /**
     * Returns true only when the SDK reports that the page can show and a load was started. The
     * context is remembered even when it returns false.
     */
    public static synchronized boolean loadPlacement(Context context, int pageId) {
        boolean b = false;
        NativeAdPlacement placement = new NativeAdPlacement.Builder(context, pageId).
                withAdActionListener(getActionDispatcher(pageId))
                .withAdLoadListener(getLoadDispatcher(pageId))
                .build();
        contexts.put(pageId, new WeakReference<>(context));
        if (placement.canShow()) {
            b = true;
            placement.loadAd(context);
        }
        return b;
    }

    public static synchronized boolean showAd(Context context, int pageId) {
        // The NoAdsStatus check runs only after the placement reports it can show.
        boolean b = canShowAd(context, pageId) && NoAdsStatus.getInstance().hasAds();
        if (b) {
            VNativeAd ad = getLoadedAd(context, pageId);
            if (ad != null) {
                // Both full-screen branches attach a WrappedAdListener, so closing the ad reloads
                // the page. Interstitials go through showWithTipWindow before show.
                if (AdDisplayHelper.isFullScreenAd(ad)) {
                    if (AdDisplayHelper.isInterstitial(ad)) {
                        AdDisplayHelper.showWithTipWindow(ad, new WrappedAdListener(ad, null));
                    } else {
                        AdDisplayHelper.setAdListener(ad, new WrappedAdListener(ad, null));
                    }
                    // The result is whatever AdDisplayHelper.show reports.
                    return AdDisplayHelper.show(context, ad);
                } else {
                    // Non-full-screen ads are handed to InsetAdActivity by page id, and true is
                    // returned without waiting for that activity.
                    InsetAdActivity.startInset(context, pageId);
                    return true;
                }
            }
            // Nothing is loaded yet, so a load is requested for a later call and this call returns
            // false.
            loadPlacement(context, pageId);
        }
        return false;
    }

    public static synchronized boolean showAdWithListener(Context context, FullScreenAdListener listener) {
        // Always uses page 5. Unlike showAd, it does not consult NoAdsStatus.
        boolean b = canShowAd(context, 5);
        if (b) {
            VNativeAd ad = getLoadedAd(context, 5);
            if (ad != null) {
                // The given listener is attached only when the ad is rewarded. Otherwise it
                // receives no callbacks for this show.
                if (AdDisplayHelper.isRewarded(ad)) {
                    AdDisplayHelper.setAdListener(ad, new WrappedAdListener(ad, listener));
                }
                return AdDisplayHelper.show(context, ad);
            }
            // With no loaded ad, a load is started and the caller's listener receives nothing for
            // this call.
            loadPlacement(context, 5);
        }
        return false;
    }

    public static void addLoadListener(IAdLoadListener listener) {
        if (listener != null) {
            // Load listeners can be registered only on page 5's dispatcher. A null listener is
            // ignored here.
            getLoadDispatcher(5).addListener(listener);
        }
    }

    public static void removeLoadListener(IAdLoadListener listener) {
        // Removing a listener that is not registered, or null, leaves the set unchanged.
        getLoadDispatcher(5).removeListener(listener);
    }

    /**
     * The placement is built with the action dispatcher but no load listener. Returns the first
     * ad, or null when the SDK's list is null or empty.
     */
    public static VNativeAd getLoadedAd(Context context, int pageId) {
        NativeAdPlacement placement = new NativeAdPlacement.Builder(context, pageId).
                withAdActionListener(getActionDispatcher(pageId))
                .build();
        List<VNativeAd> loadedAds = placement.getLoadedAds();
        return loadedAds != null && loadedAds.size() > 0 ? loadedAds.get(0) : null;
    }

    private static boolean canShowAd(Context context, int pageId) {
        // Built without listeners, because it is used only to ask whether the page can show.
        NativeAdPlacement placement = new NativeAdPlacement.Builder(context, pageId).build();
        boolean canShow = placement.canShow();
        return canShow;
    }

    /**
     * Static synchronized methods share the class lock with loadPlacement and showAd, so
     * concurrent callers always get one dispatcher per page.
     */
    private static synchronized AdLoadDispatcher getLoadDispatcher(int pageId) {
        AdLoadDispatcher dispatcher = loadDispatchers.get(pageId);
        if (dispatcher == null) {
            dispatcher = new AdLoadDispatcher();
            loadDispatchers.put(pageId, dispatcher);
        }
        return dispatcher;
    }

    private static synchronized AdActionDispatcher getActionDispatcher(int pageId) {
        AdActionDispatcher dispatcher = actionDispatchers.get(pageId);
        if (dispatcher == null) {
            dispatcher = new AdActionDispatcher();
            actionDispatchers.put(pageId, dispatcher);
        }
        return dispatcher;
    }

    /**
     * Fans the SDK's impression and click callbacks out to every listener in its set.
     */
    static final class AdActionDispatcher implements IAdActionListener {

        private Set<IAdActionListener> listeners = new HashSet<>();

        private AdActionDispatcher() {
        }

        @Override
        public final synchronized void onVNativeAdImpression(VNativeAd ad) {
            List<IAdActionListener> tempList = new ArrayList<>();
            tempList.addAll(listeners);
            for (IAdActionListener listener : tempList) {
                listener.onVNativeAdImpression(ad);
            }
        }

        @Override
        public final synchronized void onVNativeAdClick(VNativeAd ad) {
            List<IAdActionListener> tempList = new ArrayList<>();
            tempList.addAll(listeners);
            for (IAdActionListener listener : tempList) {
                listener.onVNativeAdClick(ad);
            }
        }
    }

    /**
     * Fans load results out to every registered listener. Because it is a HashSet, a listener
     * added twice is called once, in no set order.
     */
    static final class AdLoadDispatcher implements IAdLoadListener {
        private Set<IAdLoadListener> listeners = new HashSet<>();

        private AdLoadDispatcher() {
        }

        final synchronized void addListener(IAdLoadListener listener) {
            if (listener != null)
                listeners.add(listener);
        }

        final synchronized void removeListener(IAdLoadListener listener) {
            listeners.remove(listener);
        }

        @Override
        public final synchronized void onError(AdException e) {
            // The set is copied before iterating. The lock is reentrant, so a listener that
            // removes itself during the callback would otherwise change the set while it is being
            // iterated.
            List<IAdLoadListener> tempList = new ArrayList<>();
            tempList.addAll(listeners);
            for (IAdLoadListener listener : tempList) {
                listener.onError(e);
            }
        }

        @Override
        public final synchronized void onAdLoaded(List<VNativeAd> list) {
            List<IAdLoadListener> tempList = new ArrayList<>();
            tempList.addAll(listeners);
            for (IAdLoadListener listener : tempList) {
                listener.onAdLoaded(list);
            }
        }
    }

    /**
     * Wraps the SDK callbacks. Each one runs super first and then forwards to the optional caller
     * listener, which is null for plain showAd calls.
     */
    static final class WrappedAdListener extends FullScreenAdListener {
        private VNativeAd ad;
        private FullScreenAdListener listener;

        WrappedAdListener(VNativeAd ad, FullScreenAdListener listener) {
            this.ad = ad;
            this.listener = listener;
        }

        // Reloads the placement for the next show and releases the shown ad.
        @Override
        public final void onAdClosed() {
            super.onAdClosed();
            if (listener != null) {
                listener.onAdClosed();
            }
            if (ad != null) {
                // The page id comes from the ad itself, and its context is looked up among those
                // stored by loadPlacement.
                WeakReference<Context> reference = contexts.get(ad.getPageId());
                if (reference != null && reference.get() != null) {
                    NativeAdManager.loadPlacement(reference.get(), ad.getPageId());
                } else {
                    // Falls back to the SDK's application context when no context was remembered or it has been
                    // collected.
                    NativeAdManager.loadPlacement(VirgoSDK.getAppContext(), ad.getPageId());
                }
                ad.destroy();
                // Nulling ad and listener makes a repeated onAdClosed only call super, and later
                // callbacks are no longer forwarded.
                ad = null;
            }
            // Cleared even when ad was already null, so no callback is forwarded after the first
            // close.
            listener = null;
        }

        @Override
        public final void onAdShown() {
            super.onAdShown();
            if (listener != null) {
                listener.onAdShown();
            }
        }

        @Override
        public final void onAdClicked() {
            super.onAdClicked();
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public final void onAdLoaded2() {
            super.onAdLoaded2();
            if (listener != null) {
                listener.onAdLoaded2();
            }
        }

        @Override
        public final void onRewarded(Bundle extraData) {
            super.onRewarded(extraData);
            if (listener != null) {
                listener.onRewarded(extraData);
            }
        }
    }
}
