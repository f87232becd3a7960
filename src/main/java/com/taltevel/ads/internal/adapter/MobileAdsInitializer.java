package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;

/**
 * Initializes Google Mobile Ads once per process, and names the request-bundle keys the AdMob
 * adapters read: the ad unit id and, for express and banner views, the size in dp.
 */
public final class MobileAdsInitializer {
  public static String adUnitKey = "key_admob_ad_unit_id";
  public static String adWidthKey = "key_admob_ad_width";
  public static String adHeightKey = "key_admob_ad_height";

  private static boolean initialized;

  private MobileAdsInitializer() {
  }

  /**
   * An empty app id initializes nothing, so a later call with the policy's id still can.
   */
  public static synchronized void initialize(Context context, String appId) {
    if (initialized || TextUtils.isEmpty(appId)) {
      return;
    }
    MobileAds.initialize(context, appId);
    initialized = true;
  }
}
