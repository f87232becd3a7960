/*
 * Loads Unity Ads rewarded video for the mediation layer and bridges Unity's listener events to
 * the load and action callbacks. requestAd runs on the main thread and first checks that the SDK
 * is supported and that slot 22 may load. If the SDK is not initialized, it initializes it with a
 * UnityAdsListener that delivers the ad on the first ready event. If the SDK is already
 * initialized and ready, it builds the VNativeAd at once and installs a listener that starts with
 * readyNotified true. UnityAdsListener forwards playback events to the UnityRewardedAd wrapped in
 * the delivered ad and marks slot 22 closed on every finish.
 */
package com.taltevel.unity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import android.support.constraint.a.a.e;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.taltevel.ads.AdException;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.adapter.AdNetworkAdapter;
import com.taltevel.ads.internal.helper.AdSlotHelper;
import com.taltevel.ads.internal.policy.AdPolicyManager;
import com.taltevel.ads.internal.utils.Logger;

public final class UnityAdapter implements AdNetworkAdapter {
    @Override
    public void requestAd(final Context context, final Bundle bundle, final ILoadCallback callback, final IActionCallback actionCallback) {
        // 21 or 22, as put in the bundle by UnityAdapterCreator.getRequestParams.
        final int adSource = bundle.getInt("adSource");
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting to the main looper moves the SDK calls and the callbacks onto the main thread,
        // whatever thread called requestAd.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!UnityAds.isSupported()) {
                    // Every error raised by this adapter uses code 30000.
                    callback.onError(bundle, new AdException("unityAd is not supported", 30000));
                    return;
                }

                // The slot key is 22 for both source 21 and source 22.
                if (AdSlotHelper.isReadyToLoad(22)) {
                    if (!UnityAds.isInitialized()) {
                        Logger.debug("ad_sdk", "Unity ad is not initialized. initialize.");
                        // No response is sent here; the listener's readyNotified is false, so the
                        // first onUnityAdsReady delivers the ad.
                        UnityAds.initialize(VirgoSDK.getApplication(), context.getApplicationContext(), AdPolicyManager.getInstance(context).getUnityAdsAppId(), new UnityAdsListener(adSource, callback, bundle, actionCallback, false));
                    } else {
                        if (UnityAds.isReady()) {
                            Logger.debug("ad_sdk", "Unity ad is Ready return.");
                            UnityRewardedAd rewardedAd = new UnityRewardedAd();
                            VNativeAd nativeAd = new VNativeAd.Builder().adSource(adSource).nativeAd(rewardedAd)
                                    .setPackageName(e.a).setVideoUrl(e.b).build();
                            // readyNotified starts true so later ready events cannot deliver a
                            // second ad for this request.
                            UnityAdsListener unityListener = new UnityAdsListener(adSource, callback, bundle, actionCallback, true);
                            UnityAds.setListener(unityListener);
                            unityListener.nativeAd = nativeAd;
                            // Read back from nativeAd so the listener forwards events to the same
                            // object the caller will show.
                            unityListener.rewardedAd = (UnityRewardedAd) nativeAd.getNativeAd();
                            AdSlotHelper.markLoaded(22, nativeAd);
                            callback.onResponse(bundle, nativeAd);
                        } else {
                            // Initialized but not ready fails at once with no fill instead of
                            // waiting for a ready event.
                            callback.onError(bundle, new AdException("no fill", 30000));
                        }
                    }
                } else {
                    callback.onError(bundle, new AdException("Unity wrong readyToLoad.", 30000));
                }
            }
        });
    }

    /**
     * Only one instance receives events at a time, because requestAd replaces the SDK's listener
     * through initialize or setListener.
     */
    public static final class UnityAdsListener implements IUnityAdsExtendedListener {

        /**
         * Set either by requestAd or by the first onUnityAdsReady; null until then.
         */
        VNativeAd nativeAd;
        UnityRewardedAd rewardedAd;
        private ILoadCallback loadCallback;
        private IActionCallback actionCallback;
        private Bundle requestBundle;
        /**
         * Once true, neither a ready event nor an error reaches loadCallback again.
         */
        private boolean readyNotified = false;
        /**
         * Once a COMPLETED finish sets it, it stays true for any later finish seen by this
         * listener.
         */
        private boolean rewardGranted = false;
        private int adSource;

        public UnityAdsListener(int adSource, ILoadCallback callback, Bundle bundle, IActionCallback actionCallback, boolean readyNotified) {
            this.adSource = adSource;
            this.loadCallback = callback;
            this.requestBundle = bundle;
            this.actionCallback = actionCallback;
            this.readyNotified = readyNotified;
            Logger.debug("ad_sdk", "UnityListener: " + this + " actionCallback:" + actionCallback);
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            if (rewardedAd != null) {
                rewardedAd.onUnityAdsPlacementStateChanged(placementId, oldState, newState);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Logger.debug("ad_sdk", "onUnityAdsStart placementId : " + placementId);
            if (rewardedAd != null) {
                rewardedAd.onUnityAdsStart(placementId);
            }
            // The impression is reported even when no rewardedAd is attached.
            actionCallback.onImpression(null);
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            Logger.debug("ad_sdk", "onUnityAdsClick placementId : " + placementId);
            if (rewardedAd != null) {
                rewardedAd.onUnityAdsClick(placementId);
            }
            actionCallback.onClick(null);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            Logger.debug("ad_sdk", "onUnityAdsFinish placementId : " + placementId);
            // Runs for every finish state, ERROR included.
            AdSlotHelper.markClosed(22);
            if (rewardedAd != null) {
                rewardedAd.onUnityAdsFinish(placementId, finishState);
            }
            if (finishState == UnityAds.FinishState.COMPLETED) {
                rewardGranted = true;
            }
            // SKIPPED and COMPLETED finishes are tracked with the reward flag; ERROR finishes are
            // not.
            if (finishState != UnityAds.FinishState.ERROR) {
                e.trackAdClose(nativeAd, rewardGranted);
            }
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            Logger.debug("ad_sdk", "onUnityAdsReady placementId : " + placementId);
            if (!readyNotified) {
                if (rewardedAd != null) {
                    rewardedAd.onUnityAdsReady(placementId);
                }
                if (loadCallback != null) {
                    // A fresh wrapper and VNativeAd are built, slot 22 is marked loaded, and the
                    // ad goes to the caller.
                    rewardedAd = new UnityRewardedAd();
                    nativeAd = new VNativeAd.Builder().adSource(adSource).nativeAd(rewardedAd)
                            .setPackageName(e.a).setVideoUrl(e.b).build();
                    AdSlotHelper.markLoaded(22, nativeAd);
                    loadCallback.onResponse(requestBundle, nativeAd);
                }
                // Set even when loadCallback is null, so later ready events are ignored.
                readyNotified = true;
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            // Errors go to rewardedAd, and to loadCallback while no ad has been delivered yet.
            Logger.debug("ad_sdk", "onUnityAdsError message : " + s);
            if (rewardedAd != null) {
                rewardedAd.onUnityAdsError(unityAdsError, s);
            }
            if (!readyNotified && loadCallback != null) {
                // Set before onError so a ready event that arrives after the error cannot also
                // deliver an ad.
                readyNotified = true;
                loadCallback.onError(requestBundle, new AdException("onUnityAdsError: " + s, 30000));
            }
        }
    }
}
