package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.taltevel.ads.AdException;
import com.taltevel.ads.formats.AdType;
import com.taltevel.ads.formats.VNativeAd;

/**
 * Loads an AdMob native express view of the size in the bundle (dp) and hands the view out as a
 * VNativeAd with ad source 10.
 */
public final class AdMobExpressAdapter implements AdNetworkAdapter<VNativeAd> {
  private Handler handler;

  public AdMobExpressAdapter(Context context, String appId) {
    MobileAdsInitializer.initialize(context.getApplicationContext(), appId);
    handler = new Handler(Looper.getMainLooper());
  }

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
        final NativeExpressAdView adView = new NativeExpressAdView(context.getApplicationContext());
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
            String pkgName = android.support.constraint.a.a.e.a(adView);
            nativeAd = new VNativeAd.Builder().adSource(10)
                .adType(TextUtils.isEmpty(pkgName) ? AdType.Content : AdType.AppInstall)
                .setPackageName(pkgName)
                .nativeAd(adView)
                .build();
            loadCallback.onResponse(bundle, nativeAd);
          }

          @Override public void onAdFailedToLoad(int errorCode) {
            if (answered) {
              return;
            }
            answered = true;
            adView.destroy();
            loadCallback.onError(bundle,
                new AdException("admob express errorCode : " + errorCode, 30000));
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
