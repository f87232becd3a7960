/*
 * Loads one AdMob rewarded video for an ad unit taken from the request bundle and reports the
 * outcome through a load callback and an action callback. The constructor starts the mobile ads
 * SDK and binds a handler to the main looper. requestAd checks the ad unit id on the calling
 * thread, then posts the rest to the main thread. There slot 15 must be ready, and a listener
 * wraps a loaded ad in a RewardedAdHelper inside a VNativeAd with source 15. Later open, reward,
 * click and close events go to the action callback, the helper and AdSlotHelper.
 */
package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.taltevel.ads.AdException;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.helper.AdSlotHelper;
import com.taltevel.ads.internal.helper.RewardedAdHelper;
import com.taltevel.ads.internal.utils.Logger;

public final class AdMobRewardedAdapter implements AdNetworkAdapter<VNativeAd> {

  /**
   * Main-thread handler; every load runs through it, so listener setup and loadAd happen on the UI
   * thread.
   */
  private Handler handler;

  public AdMobRewardedAdapter(Context context, String appId) {
    // Passes the application context rather than the caller's context.
    MobileAdsInitializer.initialize(context.getApplicationContext(), appId);
    handler = new Handler(Looper.getMainLooper());
  }

  @Override public final void requestAd(final Context context, final Bundle bundle,
      final ILoadCallback<VNativeAd> loadCallback, final IActionCallback<VNativeAd> actionCallback) {
    final String placementId = bundle.getString(MobileAdsInitializer.adUnitKey);
    // A null or empty ad unit id fails at once on the calling thread with code 30000, and nothing
    // is posted.
    if (TextUtils.isEmpty(placementId)) {
      loadCallback.onError(bundle,
          new AdException("no admob placement id", 30000));
      return;
    }

    handler.post(new Runnable() {
      @Override public void run() {
        // The readiness of slot 15 is checked when the runnable runs on the main thread, not when
        // requestAd is called.
        if (!AdSlotHelper.isReadyToLoad(15)) {
          loadCallback.onError(bundle, new AdException("admob ad error  wrong readyToLoad.",
              30000));
          Logger.log("ad_sdk", "admob ad error  wrong readyToLoad.");
        } else {
          try {
            final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            final RewardedAdHelper helper = new RewardedAdHelper();

            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
              // Starts false for each request and is set only by onRewarded, so the close handler
              // learns whether a reward came before the close.
              private boolean rewarded = false;

              @Override public void onRewardedVideoAdLoaded() {
                Logger.log("ad_sdk", "RewardedVideoAd::onRewardedVideoAdLoaded.");
                // Only when the SDK confirms isLoaded is the ad wrapped; otherwise nativeAd stays
                // null and the branch below reports an error and marks slot 15 as failed.
                if (rewardedVideoAd.isLoaded()) {
                  helper.setAd(rewardedVideoAd);
                  VNativeAd.Builder builder = new VNativeAd.Builder();
                  builder.adSource(15).nativeAd(helper);
                  nativeAd = builder.build();
                }

                if (nativeAd != null) {
                  loadCallback.onResponse(bundle, nativeAd);
                  // The caller gets the ad first, then the helper is told, and only then is slot
                  // 15 recorded as loaded with this ad.
                  helper.notifyLoaded();
                  AdSlotHelper.markLoaded(15, nativeAd);
                } else {
                  loadCallback.onError(bundle, new AdException("admob ad error unknown reasion",
                      30000));
                  AdSlotHelper.markLoadFailed(15);
                }
              }

              // Per-listener field, null until a successful load; any open, click or close before
              // that passes null on.
              private VNativeAd nativeAd;

              @Override public void onRewardedVideoAdOpened() {
                Logger.log("ad_sdk", "RewardedVideoAd::onRewardedVideoAdOpened.");
                actionCallback.onImpression(nativeAd);
                helper.notifyImpression();
              }

              @Override public void onRewardedVideoStarted() {
                Logger.log("ad_sdk", "RewardedVideoAd::onRewardedVideoStarted.");
              }

              @Override public void onRewardedVideoAdClosed() {
                Logger.log("ad_sdk", "RewardedVideoAd::onRewardedVideoAdClosed.");
                helper.notifyClosed();
                // The instance is destroyed on close, so a new request must fetch and load it
                // again.
                rewardedVideoAd.destroy(context);
                android.support.constraint.a.a.e.trackAdClose(nativeAd, rewarded);
                AdSlotHelper.markClosed(15);
              }

              @Override public void onRewarded(RewardItem rewardItem) {
                Logger.log("ad_sdk",
                    "RewardedVideoAd::onRewarded. type=" + rewardItem.getType() + " amount=" + rewardItem
                        .getAmount());
                rewarded = true;
                // Reward data for the helper: "name" holds the reward type, "amount" the count and
                // "result" is always true.
                Bundle data = new Bundle();
                data.putString("name", rewardItem.getType());
                data.putInt("amount", rewardItem.getAmount());
                data.putBoolean("result", true);
                helper.notifyRewarded(data);
              }

              // Leaving the app is reported as a click to both the action callback and the helper.
              @Override public void onRewardedVideoAdLeftApplication() {
                Logger.log("ad_sdk", "RewardedVideoAd::onRewardedVideoAdLoaded.");
                actionCallback.onClick(nativeAd);
                helper.notifyClick();
              }

              // The numeric code is kept in both outputs: code 3 yields the message "admob ad
              // error  errorCode : 3" and the helper receives "3".
              @Override public void onRewardedVideoAdFailedToLoad(int i) {
                Logger.log("ad_sdk", "RewardedVideoAd::onRewardedVideoAdLoaded. error_code=" + i);
                loadCallback.onError(bundle,
                    new AdException("admob ad error  errorCode : " + i, 30000));
                helper.notifyError(String.valueOf(i));
              }
            });
            AdRequest request = new AdRequest.Builder().build();
            rewardedVideoAd.loadAd(placementId, request);
          } catch (Exception e) {
            loadCallback.onError(bundle, new AdException("admob ad error ", 30000));
          }
        }
      }
    });
  }
}
