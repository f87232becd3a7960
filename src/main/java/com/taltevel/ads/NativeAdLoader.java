/*
 * Loads native ads for a page id through NativeAdPlacement and returns the first one. Every
 * placement built for the same page gets one shared listener broadcaster. Broadcasters live in a
 * static SparseArray keyed by page id and are created lazily under the class lock, so repeated
 * loads for one page reuse the same instance. Each broadcaster forwards impression and click
 * events to every listener in its set.
 */
package com.taltevel.ads;

import android.content.Context;
import android.util.SparseArray;

import com.taltevel.ads.formats.VNativeAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class NativeAdLoader {

    /**
     * Returns null when the placement yields a null or empty list; when there are several ads,
     * only the one at index 0 is returned.
     */
    public static VNativeAd loadNativeAd(Context context, int pageId) {
        VNativeAd ad = null;
        List<VNativeAd> nativeAds = new NativeAdPlacement.Builder(context, pageId)
                .withAdActionListener(getDispatcher(pageId)).build().getLoadedAds();

        if (nativeAds != null && nativeAds.size() > 0) {
            ad = nativeAds.get(0);
        }

        return ad;
    }

    static final class ListenerBroadcaster implements IAdActionListener {
        private Set<IAdActionListener> listeners;

        private ListenerBroadcaster() {
            listeners = new HashSet();
        }

        @Override
        public final void onVNativeAdImpression(VNativeAd vNativeAd) {
            // Iterates over a snapshot of the set, so a change to the set during a callback cannot
            // break the loop. The broadcaster's monitor is held for the whole dispatch, so
            // listeners run while holding it.
            synchronized (this) {
                List<IAdActionListener> listeners = new ArrayList();
                listeners.addAll(this.listeners);
                for (IAdActionListener listener : listeners) {
                    listener.onVNativeAdImpression(vNativeAd);
                }
            }
        }

        @Override
        public final void onVNativeAdClick(VNativeAd vNativeAd) {
            synchronized (this) {
                List<IAdActionListener> listeners = new ArrayList();
                listeners.addAll(this.listeners);
                for (IAdActionListener listener : listeners) {
                    listener.onVNativeAdClick(vNativeAd);
                }
            }
        }

    }

    private static SparseArray<ListenerBroadcaster> dispatchers;

    static {
        new SparseArray<>();
        dispatchers = new SparseArray<>();
        new SparseArray<>();
        new SparseArray<>();
    }

    /**
     * Synchronized on the class so two threads asking for the same page never create two
     * broadcasters; for example, two calls with pageId 5 return the same object.
     */
    private static synchronized ListenerBroadcaster getDispatcher(int pageId) {
        ListenerBroadcaster dispatcher = dispatchers.get(pageId);
        if (dispatcher == null) {
            dispatcher = new ListenerBroadcaster();
            dispatchers.put(pageId, dispatcher);
        }
        return dispatcher;
    }
}
