package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.taltevel.ads.AdException;
import com.taltevel.ads.formats.VNativeAd;

/**
 * Loads an AdMob view of the size in the bundle (dp) and hands the view out as a VNativeAd: the
 * common part of the banner and native express adapters, which make the view and describe it.
 */
abstract class AdMobViewAdapter<V extends BaseAdView> implements AdNetworkAdapter<VNativeAd> {
  private final Handler handler;
  private final String kind;

  AdMobViewAdapter(Context context, String appId, String kind) {
    MobileAdsInitializer.initialize(context.getApplicationContext(), appId);
    handler = new Handler(Looper.getMainLooper());
    this.kind = kind;
  }

  /** A new view of this adapter's kind. */
  abstract V newView(Context context);

  /** The VNativeAd that hands out the loaded view. */
  abstract VNativeAd describe(V adView);

  @Override public final void requestAd(final Context context, final Bundle bundle,
      final ILoadCallback<VNativeAd> loadCallback, final IActionCallback<VNativeAd> actionCallback) {
    final String placementId = bundle.getString(MobileAdsInitializer.adUnitKey);
    final int width = bundle.getInt(MobileAdsInitializer.adWidthKey);
    final int height = bundle.getInt(MobileAdsInitializer.adHeightKey);
    if (TextUtils.isEmpty(placementId) || width <= 0 || height <= 0) {
      loadCallback.onError(bundle, new AdException("no admob placement id or size", 30000));
      return;
    }

    handler.post(new Runnable() {
      @Override public void run() {
        final V adView = newView(context.getApplicationContext());
        adView.setAdUnitId(placementId);
        adView.setAdSize(new AdSize(width, height));
        adView.setAdListener(new AdListener() {
          // The view reloads on its own; only its first answer goes to loadCallback.
          private VNativeAd nativeAd;
          private boolean answered;

          @Override public void onAdLoaded() {
            if (answered) {
              return;
            }
            answered = true;
            nativeAd = describe(adView);
            loadCallback.onResponse(bundle, nativeAd);
          }

          @Override public void onAdFailedToLoad(int errorCode) {
            if (answered) {
              return;
            }
            answered = true;
            adView.destroy();
            loadCallback.onError(bundle,
                new AdException("admob " + kind + " errorCode : " + errorCode, 30000));
          }

          @Override public void onAdImpression() {
            actionCallback.onImpression(nativeAd);
          }

          @Override public void onAdLeftApplication() {
            actionCallback.onClick(nativeAd);
          }
        });
        adView.loadAd(new AdRequest.Builder().build());
      }
    });
  }
}
