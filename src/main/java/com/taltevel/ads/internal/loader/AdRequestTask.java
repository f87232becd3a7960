/*
 * Runs one ad load for one source and placement; the task is configured through Builder and acts
 * only on its first run. With caching on, a cached ad is served at once. Otherwise the adapter is
 * asked with the task's load and action callbacks, and its answer ends in onAdLoaded or
 * onAdFailed. Both outcomes store a result for getAd, getError and hasResult, then call
 * TaskListener.onReady unless detach came first. Loaded ads are rewrapped with the task's
 * settings, and failures are reported by source group.
 */
package com.taltevel.ads.internal.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.taltevel.ads.AdException;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.adapter.AdNetworkAdapter;
import com.taltevel.ads.internal.track.business.AfRecord;
import com.taltevel.ads.internal.track.business.AmRecord;
import com.taltevel.ads.internal.track.business.FbRecord;
import com.taltevel.ads.internal.utils.Logger;

import java.lang.ref.WeakReference;

final class AdRequestTask
        implements Runnable {

    private static final String ADSDK = "ad_sdk";
    private static final String BS_TRACK = "bs_track";

    @Override
    public final void run() {
        Logger.debug(ADSDK, "get triggered. source:" + source + " pageId:" + pageId
                                            + " getDelay:" + this.delay + " waitDelay:" + this.waitDelay);
        // Guards against a second run; repeated triggers only log.
        if (!started) {
            started = true;
            // Start point on the monotonic clock for the load time and the failure durations.
            startTime = SystemClock.elapsedRealtime();
            boolean loaded = false;
            // A cache hit is returned as stored, not rewrapped or re-cached, and notifies the
            // listener synchronously inside run.
            if (useCache) {
                VNativeAd cachedAd = NativeAdCache.getInstance().get(placementId, source);
                if (cachedAd != null) {
                    Logger.info(ADSDK, "Loaded from cache. source:" + source + " pageId:" + pageId + " placementId:" + placementId);
                    ad = cachedAd;
                    loaded = true;
                    fromCache = true;
                    notifyListener();
                }
            }

            if (!loaded) {
                if (adapter != null) {
                    // The context is held weakly, so a pending task does not keep it alive; if it
                    // was collected, the SDK's app context is used.
                    Context context = contextRef.get() != null ? contextRef.get() : VirgoSDK.getAppContext();
                    adapter.requestAd(
                            context,
                            extras,
                            loadCallback,
                            actionCallback
                    );
                } else {
                    // A null adapter goes through the normal error path with code 30000, so the
                    // listener still gets onReady.
                    loadCallback.onError(extras, new AdException("null adapter", 30000));
                }
            }
        }
    }

    /**
     * Called only from Builder; placement, adapter, extras, cache flag, listener and priority are
     * filled in afterward.
     */
    private AdRequestTask(Context context, int pageId, int source, long delay, long waitDelay, long ttl) {
        Logger.debug(ADSDK, "adRequest. source:" + source + " pageId:" + pageId
                                            + " getDelay:" + delay + " waitDelay:" + waitDelay + " ttl:" + ttl);
        this.pageId = pageId;
        this.contextRef = new WeakReference<>(context);
        this.waitDelay = waitDelay;
        this.delay = delay;
        this.source = source;
        this.ttl = ttl;
    }

    /**
     * True once a loaded ad or an error has been stored; this class never clears either.
     */
    final boolean hasResult() {
        return ad != null || error != null;
    }

    /**
     * Stops later onReady calls; results are still stored and, with caching on, still put in the
     * cache.
     */
    final void detach() {
        detached = true;
    }

    final VNativeAd getAd() {
        return ad;
    }

    final AdException getError() {
        return error;
    }

    final long getStartTime() {
        return startTime;
    }

    final boolean isStarted() {
        return started;
    }

    /**
     * delay and waitDelay are only logged and returned within this class.
     */
    final long getWaitDelay() {
        return waitDelay;
    }

    final long getDelay() {
        return delay;
    }

    final boolean isFromCache() {
        return fromCache;
    }

    private String placementId;
    private long startTime;
    private boolean detached = false;
    private boolean started = false;
    private VNativeAd ad;
    private AdException error;
    private boolean useCache;
    private long waitDelay;
    private long delay;
    private int source;
    private long ttl;

    /**
     * Filled by withExtras and passed to the adapter with the request.
     */
    Bundle extras = new Bundle();
    AdNetworkAdapter adapter;
    private TaskListener listener;
    private AdNetworkAdapter.ILoadCallback<VNativeAd> loadCallback = new AdNetworkAdapter.ILoadCallback<VNativeAd>() {
        @Override
        public final void onResponse(Bundle extras, VNativeAd nativeAd) {
            Logger.debug(ADSDK, "request onResponse. source:" + source + " pageId:" + pageId
                                                + " ad:" + (TextUtils.isEmpty(nativeAd.getTitle()) ? "null" : nativeAd.getTitle()));
            onAdLoaded(nativeAd);
        }

        @Override
        public final void onError(Bundle extras, AdException e) {
            Logger.debug(ADSDK, "request onError. source:" + source + " pageId:" + pageId
                                                + " exception:" + e.getMessage());
            onAdFailed(e);
        }
    };

    private AdNetworkAdapter.IActionCallback<VNativeAd> actionCallback = new AdNetworkAdapter.IActionCallback<VNativeAd>() {
        @Override
        public final void onClick(VNativeAd nativeAd) {
            // Forwards events to this task's rebuilt ad rather than the adapter's object; events
            // that arrive before the load completes are dropped.
            if (ad != null) {
                ad.onClick();
            }
        }

        @Override
        public final void onImpression(VNativeAd nativeAd) {
            if (ad != null) {
                ad.onImpression();
            }
        }
    };

    private int pageId;
    private int priority;
    private WeakReference<Context> contextRef;
    private boolean fromCache;

    final void onAdLoaded(VNativeAd ad) {
        // Load time runs from run's start to this callback: a start at 1000 ms and a callback at
        // 1850 ms give 850.
        long loadTime = SystemClock.elapsedRealtime() - startTime;

        // Attaches this task's TTL, page, placement, priority, source and load time to the
        // adapter's ad.
        this.ad = new VNativeAd.Builder(ad)
                .setTTL(ttl)
                .setPageId(pageId)
                .setPlacementId(placementId)
                .setPriority(priority)
                .adSource(source)
                .setLoadTime(loadTime)
                .build();
        Logger.debug(ADSDK, "build ad:"+pageId+" "+placementId+" "+source+" "+ad);
        if (useCache) {
            Logger.info(ADSDK, "Cache Ad. source:" + source + " pageId:" + pageId + " placementId:" + placementId);
            // Stored under the placement and source key, replacing any earlier ad under the same
            // key.
            NativeAdCache.getInstance().put(this.ad);
        }
        android.support.constraint.a.a.e.trackAdSourceLoaded(loadTime, this.ad);
        notifyListener();
    }

    private void notifyListener() {
        // Needs a listener set through withListener whenever the task is not detached.
        if(!detached) {
            listener.onReady();
        }
    }

    final void onAdFailed(AdException exception) {
        error = exception;
        android.support.constraint.a.a.e.trackAdSourceLoadFailed(source, error.errorCode, error.getMessage(),
                pageId, SystemClock.elapsedRealtime() - startTime, placementId);

        // report ad load error
        if (source == 3) {
            // Source 3 builds an FbRecord, sources 4, 10, 11, 12 and 15 an AmRecord, and source 7
            // an AfRecord. Any other source gets no business event, only the tracking call above.
            FbRecord adErrorFbRecord = FbRecord.buildAdErrorFbRecord(
                    pageId,
                    source,
                    placementId,
                    exception.errorCode,
                    SystemClock.elapsedRealtime() - startTime
            );
            android.support.constraint.a.a.e.logBusinessAdEvent(adErrorFbRecord.getCategory(), adErrorFbRecord.toHashMap());
            Logger.debug(BS_TRACK, "failNature, " + adErrorFbRecord.getCategory() + ": " + adErrorFbRecord.toString());

        } else if (source == 4
                || source == 11
                || source == 10
                || source == 12
                || source == 15) {
            AmRecord adErrorAmRecord = AmRecord.buildAdErrorAmRecord(
                    pageId,
                    source,
                    placementId,
                    exception.errorCode,
                    SystemClock.elapsedRealtime() - startTime
            );
            android.support.constraint.a.a.e.logBusinessAdEvent(adErrorAmRecord.getCategory(), adErrorAmRecord.toHashMap());
            Logger.debug(BS_TRACK, "failNature, " + adErrorAmRecord.getCategory() + ": " + adErrorAmRecord.toString());

        } else if (source == 7) {
            AfRecord adErrorAfRecord = AfRecord.buildAdErrorAfRecord(
                    pageId,
                    source,
                    placementId,
                    exception.errorCode,
                    SystemClock.elapsedRealtime() - startTime
            );
            android.support.constraint.a.a.e.logBusinessAdEvent(adErrorAfRecord.getCategory(), adErrorAfRecord.toHashMap());
            Logger.debug(BS_TRACK, "failNature, " + adErrorAfRecord.getCategory() + ": " + adErrorAfRecord.toString());
        }

        // Failures also end in onReady, so the listener must tell success from failure through
        // getAd or getError.
        if (!detached) {
            listener.onReady();
        }
    }

    /**
     * Each with call changes one task, and build returns that same instance, so calls made after
     * build still change it.
     */
    static final class Builder {
        private AdRequestTask task;

        Builder(Context context, int pageId, int source, long delay, long waitDelay, long ttl) {
            task = new AdRequestTask(context, pageId, source, delay, waitDelay, ttl);
        }

        final Builder withAdapter(AdNetworkAdapter adapter) {
            task.adapter = adapter;
            return this;
        }

        final Builder withExtras(Bundle extras) {
            // Copies the given entries into the task's own Bundle; keys the caller adds later are
            // not seen.
            task.extras.putAll(extras);
            return this;
        }

        final Builder withPlacementId(String placementId) {
            task.placementId = placementId;
            return this;
        }

        /**
         * Turns on both the cache lookup in run and the storing of the loaded ad.
         */
        final Builder withCache() {
            task.useCache = true;
            return this;
        }

        final Builder withListener(TaskListener listener) {
            task.listener = listener;
            return this;
        }

        final Builder withPriority(int priority) {
            task.priority = priority;
            return this;
        }

        final AdRequestTask build() {
            return task;
        }
    }

    /**
     * A single callback for both success and failure.
     */
    interface TaskListener {
        void onReady();
    }
}
