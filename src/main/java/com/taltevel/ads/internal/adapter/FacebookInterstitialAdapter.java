/*
 * Loads a Facebook Audience Network interstitial for the placement id stored under
 * interstitialPlacementIdKey and relays its lifecycle. requestAd creates the ad and an
 * InterstitialEventHelper, attaches an InterstitialAdListener2, then posts loadAd to the main
 * thread. The listener wraps the helper in a VNativeAd with source 25 once the ad loads. It
 * forwards click, impression, dismiss and error events to the callbacks and the helper.
 */
package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.taltevel.ads.AdException;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.helper.InterstitialEventHelper;

public final class FacebookInterstitialAdapter implements AdNetworkAdapter {

  /**
   * Callers must store the placement id in the bundle under exactly this key; being public and
   * non-final, it can be reassigned for every instance.
   */
  public static String interstitialPlacementIdKey = "key_facebook_interstitial_placement_id";

  @Override public final void requestAd(final Context context, final Bundle bundle,
      final ILoadCallback loadCallback, final IActionCallback actionCallback) {

    String interstitialPlacementId = bundle.getString(interstitialPlacementIdKey);
    // A missing or empty id fails at once on the calling thread, and no ad object is created.
    if (TextUtils.isEmpty(interstitialPlacementId)) {
      loadCallback.onError(bundle,
          new AdException("placementid is null", 30000));
    } else {
      final InterstitialAd interstitialAd =
          new InterstitialAd(context.getApplicationContext(), interstitialPlacementId);
      final InterstitialEventHelper helper = new InterstitialEventHelper();
      // The helper holds the interstitial itself; the VNativeAd built on load wraps the helper,
      // not the ad.
      helper.setAd(interstitialAd);

      interstitialAd.setAdListener(
          new InterstitialAdListener2(helper, bundle, loadCallback, actionCallback));
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override public void run() {
          try {
            interstitialAd.loadAd();
          } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown by loadAd is reported with its own message and code 30000.
            loadCallback.onError(bundle, new AdException(e.getMessage(), 30000));
          }
        }
      });
    }
  }

  /**
   * 广告加载事件响应包装
   */
  public static final class InterstitialAdListener2 implements InterstitialAdListener {
    private InterstitialEventHelper helper;
    private Bundle bundle;
    private ILoadCallback loadCallback;
    private IActionCallback actionCallback;
    /**
     * Null until onAdLoaded; events before a load pass null to the action callback.
     */
    private VNativeAd nativeAd;

    public InterstitialAdListener2(InterstitialEventHelper helper, Bundle bundle,
        ILoadCallback loadCallback, IActionCallback actionCallback) {
      this.helper = helper;
      this.bundle = bundle;
      this.loadCallback = loadCallback;
      this.actionCallback = actionCallback;
    }

    /**
     * Display is not reported; impressions come only through onLoggingImpression.
     */
    @Override public void onInterstitialDisplayed(Ad ad) {
    }

    @Override public void onInterstitialDismissed(Ad ad) {
      helper.notifyClosed();
      // The second argument is the spot where the rewarded adapters pass their reward flag; here
      // it is always false.
      android.support.constraint.a.a.e.trackAdClose(nativeAd, false);
    }

    @Override public void onError(Ad ad, AdError adError) {
      // A null error gives an empty reason, which goes to both the load callback and the helper.
      String reason = adError == null ? "" : adError.getErrorMessage();
      loadCallback.onError(bundle, new AdException(reason, 30000));
      helper.notifyError(reason);
    }

    @Override public void onAdLoaded(Ad ad) {
      VNativeAd.Builder builder = new VNativeAd.Builder();
      builder.adSource(25).nativeAd(helper);
      nativeAd = builder.build();
      loadCallback.onResponse(bundle, nativeAd);
      helper.notifyLoaded();
    }

    @Override public void onAdClicked(Ad ad) {
      actionCallback.onClick(nativeAd);
      helper.notifyClick();
    }

    @Override public void onLoggingImpression(Ad ad) {
      actionCallback.onImpression(nativeAd);
      helper.notifyImpression();
    }
  }
}
