/*
 * Loads a Facebook rewarded video for the id found under "fb_placement_id" and relays its events.
 * requestAd attaches an S2SRewardedVideoAdListener, then posts loadAd to the main thread. The
 * listener owns an event helper, the reward flag and the VNativeAd (source 26) it builds on load.
 * Click, impression, completion and close are forwarded to the action callback, the helper and the
 * close tracker.
 */
package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;
import com.taltevel.ads.AdException;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.helper.RewardedEventHelper;
import com.taltevel.ads.internal.utils.Logger;

public final class FacebookRewardedAdapter implements AdNetworkAdapter {
  @Override public final void requestAd(final Context context, final Bundle bundle,
      final ILoadCallback loadCallback, final IActionCallback actionCallback) {
    // The bundle key is a literal here, not a public constant as in the other Facebook adapters.
    String placementId = bundle.getString("fb_placement_id");
    if (TextUtils.isEmpty(placementId)) {
      loadCallback.onError(bundle,
          new AdException("placementid is null", 30000));
    } else {
      AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
      // Built with the caller's context as given, not its application context.
      final RewardedVideoAd rewardedVideoAd =
          new RewardedVideoAd(context, placementId);

      rewardedVideoAd.setAdListener(new S2SRewardedVideoAdListener() {
        // One helper per request, made along with the listener; it receives the ad only once
        // loading succeeds.
        private RewardedEventHelper helper = new RewardedEventHelper();
        // False until onRewardedVideoCompleted; the close handler passes its value on, so a close
        // before completion is tracked as unrewarded.
        private boolean rewardEarned;

        @Override public void onAdLoaded(Ad ad) {
          helper.setAd(rewardedVideoAd);
          VNativeAd.Builder builder = new VNativeAd.Builder();
          builder.adSource(26).nativeAd(helper);
          nativeAd = builder.build();
          loadCallback.onResponse(bundle, nativeAd);
          Logger.log("ad_sdk", "FB RewardedAd onAdLoaded");
        }

        @Override public void onAdClicked(Ad ad) {
          actionCallback.onClick(nativeAd);
          helper.notifyClick();
          Logger.log("ad_sdk", "FB RewardedAd onAdClicked");
        }

        @Override public void onLoggingImpression(Ad ad) {
          actionCallback.onImpression(nativeAd);
          helper.notifyImpression();
          Logger.log("ad_sdk", "FB RewardedAd onAdShow");
        }

        @Override public void onRewardedVideoClosed() {
          helper.notifyClosed();
          android.support.constraint.a.a.e.trackAdClose(nativeAd, rewardEarned);
          Logger.log("ad_sdk", "FB RewardedAd onAdClosed");
        }

        @Override public void onRewardedVideoCompleted() {
          rewardEarned = true;
          // No reward details come from this event, so the helper gets a null bundle.
          helper.notifyRewarded((Bundle) null);
          Logger.log("ad_sdk", "FB RewardedAd onRewarded");
        }

        // Null until onAdLoaded; clicks or impressions before that pass null.
        private VNativeAd nativeAd;

        @Override public void onError(Ad ad, AdError error) {
          // With a null error, the first getErrorMessage call throws; the catch then ends the
          // method without reporting anything.
          try {
            loadCallback.onError(bundle,
                new AdException(error.getErrorMessage(), 30000));
            helper.notifyError(error.getErrorMessage());
            Logger.log("ad_sdk", "FB RewardedAd onError : " + error.getErrorMessage());
          } catch (Exception ignored) {
          }
        }

        // The server-side reward results are ignored; only local completion marks the reward as
        // earned.
        @Override public void onRewardServerSuccess() {
        }

        @Override public void onRewardServerFailed() {
        }
      });
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override public void run() {
          rewardedVideoAd.loadAd();
        }
      });
    }
  }
}
