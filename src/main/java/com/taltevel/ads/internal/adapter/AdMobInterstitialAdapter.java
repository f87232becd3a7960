package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.taltevel.ads.AdException;
import com.taltevel.ads.ext.AdNetworkAdapter2;
import com.taltevel.ads.ext.ForwardingAdListener;
import com.taltevel.ads.formats.VNativeAd;

/**
 * Loads an AdMob interstitial and hands it out, wrapped so it can be shown, as a VNativeAd with ad
 * source 11.
 */
public final class AdMobInterstitialAdapter implements AdNetworkAdapter<VNativeAd> {
  private Handler handler;

  public AdMobInterstitialAdapter(Context context, String appId) {
    MobileAdsInitializer.initialize(context.getApplicationContext(), appId);
    handler = new Handler(Looper.getMainLooper());
  }

  @Override public final void requestAd(final Context context, final Bundle bundle,
      final ILoadCallback<VNativeAd> loadCallback, final IActionCallback<VNativeAd> actionCallback) {
    final String placementId = bundle.getString(MobileAdsInitializer.adUnitKey);
    if (TextUtils.isEmpty(placementId)) {
      loadCallback.onError(bundle, new AdException("no admob placement id", 30000));
      return;
    }

    handler.post(new Runnable() {
      @Override public void run() {
        final InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(placementId);
        final AdMobInterstitial wrapper = new AdMobInterstitial(interstitialAd);
        interstitialAd.setAdListener(new AdListener() {
          // Null until onAdLoaded, so earlier events forward null.
          private VNativeAd nativeAd;

          @Override public void onAdLoaded() {
            nativeAd = new VNativeAd.Builder().adSource(11).nativeAd(wrapper).build();
            loadCallback.onResponse(bundle, nativeAd);
            wrapper.onAdLoaded2();
          }

          @Override public void onAdFailedToLoad(int errorCode) {
            loadCallback.onError(bundle,
                new AdException("admob interstitial errorCode : " + errorCode, 30000));
            wrapper.onAdFailedToLoad(String.valueOf(errorCode));
          }

          @Override public void onAdOpened() {
            actionCallback.onImpression(nativeAd);
            wrapper.onAdShown();
          }

          @Override public void onAdLeftApplication() {
            actionCallback.onClick(nativeAd);
            wrapper.onAdClicked();
          }

          @Override public void onAdClosed() {
            android.support.constraint.a.a.e.trackAdClose(nativeAd, false);
            wrapper.onAdClosed();
          }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
      }
    });
  }

  /**
   * The show-capable object of the loaded interstitial; its events go to the listener given to
   * setAdListener.
   */
  static final class AdMobInterstitial extends ForwardingAdListener implements AdNetworkAdapter2 {
    private InterstitialAd interstitialAd;

    AdMobInterstitial(InterstitialAd interstitialAd) {
      this.interstitialAd = interstitialAd;
    }

    @Override public boolean show(Context context, VNativeAd ad) {
      if (interstitialAd == null || !interstitialAd.isLoaded()) {
        return false;
      }
      interstitialAd.show();
      return true;
    }

    @Override public void release() {
      clearListener();
      interstitialAd = null;
    }
  }
}
