package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.NativeExpressAdView;
import com.taltevel.ads.formats.AdType;
import com.taltevel.ads.formats.VNativeAd;

/**
 * Loads an AdMob native express view of the size in the bundle (dp) and hands the view out as a
 * VNativeAd with ad source 10.
 */
public final class AdMobExpressAdapter extends AdMobViewAdapter<NativeExpressAdView> {

  public AdMobExpressAdapter(Context context, String appId) {
    super(context, appId, "express");
  }

  @Override NativeExpressAdView newView(Context context) {
    return new NativeExpressAdView(context);
  }

  @Override VNativeAd describe(NativeExpressAdView adView) {
    String pkgName = android.support.constraint.a.a.e.expressAdPackageId(adView);
    return new VNativeAd.Builder().adSource(10)
        .adType(TextUtils.isEmpty(pkgName) ? AdType.Content : AdType.AppInstall)
        .setPackageName(pkgName)
        .nativeAd(adView)
        .build();
  }
}
