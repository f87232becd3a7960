package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.taltevel.ads.AdException;
import com.taltevel.ads.formats.AdType;
import com.taltevel.ads.formats.VNativeAd;

/**
 * Loads an AdMob native ("advanced") ad and maps its assets onto a VNativeAd with ad source 4.
 */
public final class AdMobNativeAdapter implements AdNetworkAdapter<VNativeAd> {
  private Handler handler;
  /** When false, image assets come back as URLs only and are fetched when shown. */
  private boolean preloadMateriel;

  public AdMobNativeAdapter(Context context, String appId, boolean preloadMateriel) {
    MobileAdsInitializer.initialize(context.getApplicationContext(), appId);
    handler = new Handler(Looper.getMainLooper());
    this.preloadMateriel = preloadMateriel;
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
        // Impressions and clicks come through the AdListener, after the ad was built.
        final VNativeAd[] loaded = new VNativeAd[1];
        try {
          AdLoader adLoader = new AdLoader.Builder(context.getApplicationContext(), placementId)
              .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                  loaded[0] = buildVNativeAd(ad);
                  loadCallback.onResponse(bundle, loaded[0]);
                }
              })
              .withAdListener(new AdListener() {
                @Override public void onAdFailedToLoad(int errorCode) {
                  loadCallback.onError(bundle,
                      new AdException("admob native errorCode : " + errorCode, 30000));
                }

                @Override public void onAdImpression() {
                  actionCallback.onImpression(loaded[0]);
                }

                @Override public void onAdLeftApplication() {
                  actionCallback.onClick(loaded[0]);
                }
              })
              .withNativeAdOptions(new NativeAdOptions.Builder()
                  .setReturnUrlsForImageAssets(!preloadMateriel)
                  .build())
              .build();
          adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
          loadCallback.onError(bundle, new AdException("admob native error " + e.getMessage(),
              30000));
        }
      }
    });
  }

  static VNativeAd buildVNativeAd(UnifiedNativeAd ad) {
    // Ads with a store listing advertise an app; the others are content ads.
    VNativeAd.Builder builder = new VNativeAd.Builder().adSource(4)
        .adType(TextUtils.isEmpty(ad.getStore()) ? AdType.Content : AdType.AppInstall)
        .nativeAd(ad)
        .title(ad.getHeadline())
        .subTitle(ad.getAdvertiser())
        .body(ad.getBody())
        .cta(ad.getCallToAction());
    if (ad.getStarRating() != null) {
      builder.rating(ad.getStarRating().floatValue());
    }
    // A missing icon or image leaves that asset unset, and the ad is still returned.
    try {
      builder.icon(ad.getIcon().getUri());
    } catch (Exception e) {
      Log.getStackTraceString(e);
    }
    try {
      builder.image(ad.getImages().get(0).getUri());
    } catch (Exception e) {
      Log.getStackTraceString(e);
    }
    return builder.build();
  }
}
