package com.taltevel.ads.internal.adapter;

import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.taltevel.ads.formats.VNativeAd;

/**
 * Loads an AdMob banner view of the size in the bundle (dp) and hands the view out as a
 * VNativeAd with ad source 12.
 */
public final class AdMobBannerAdapter extends AdMobViewAdapter<AdView> {

  public AdMobBannerAdapter(Context context, String appId) {
    super(context, appId, "banner");
  }

  @Override AdView newView(Context context) {
    return new AdView(context);
  }

  @Override VNativeAd describe(AdView adView) {
    return new VNativeAd.Builder().adSource(12)
        .nativeAd(adView)
        .build();
  }
}
