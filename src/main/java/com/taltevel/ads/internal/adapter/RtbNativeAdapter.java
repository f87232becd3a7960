/*
 * Requests one RTBAd offer and converts the first result into a VNativeAd with source 23.
 * requestAd registers an OfferCallback on a new RTBAd, then posts load to the main thread. A
 * non-empty list becomes a response and an empty list or a failure becomes an error with code
 * 30000. The action callback is not used.
 */
package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taltevel.ads.AdException;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.server.offer.OfferCallback;
import com.taltevel.ads.internal.server.rtb.RTBAd;
import com.taltevel.ads.internal.utils.Logger;

import java.util.List;

public final class RtbNativeAdapter implements AdNetworkAdapter {
  /**
   * Main-thread handler that runs every load.
   */
  private Handler handler;

  public RtbNativeAdapter() {
    handler = new Handler(Looper.getMainLooper());
  }

  @Override public final void requestAd(Context context, final Bundle bundle,
      final ILoadCallback loadCallback, IActionCallback actionCallback) {
    Context appContext = context.getApplicationContext();
    final RTBAd rtbAd = new RTBAd(appContext);

    rtbAd.setListener(new OfferCallback<RTBAd>() {

      @Override public void onLoaded(List<RTBAd> ads) {
        // Only the first entry is used: three ads give one response built from index 0, and zero
        // ads give a "no fill" error.
        if (ads.size() > 0) {
          Logger.log("ad_sdk", "RTB ad loaded.");
          loadCallback.onResponse(bundle, buildVNativeAd(ads.get(0)));
        } else {
          Logger.log("ad_sdk", "RTB ad load failed.");
          loadCallback.onError(bundle, new AdException("no fill", 30000));
        }
      }

      @Override public void onFailure(String error) {
        Logger.log("ad_sdk", "RTB ad load failed.");
        loadCallback.onError(bundle, new AdException(error, 30000));
      }
    });

    handler.post(new Runnable() {
      @Override public void run() {
        rtbAd.load();
      }
    });
  }

  static VNativeAd buildVNativeAd(RTBAd rtbAd) {
    VNativeAd.Builder builder = new VNativeAd.Builder();
    // Only title, short description as body and call-to-action are mapped; ad type, subtitle and
    // package name stay unset.
    builder.adSource(23)
        .nativeAd(rtbAd)
        .title(rtbAd.getTitle())
        .body(rtbAd.getAppShortDesc())
        .cta(rtbAd.getCtaBtn());

    // A null or unparsable icon URL leaves the icon unset; the banner is tried on its own below.
    try {
      builder.icon(Uri.parse(rtbAd.getIconUrl()));
    } catch (Exception e) {
      // uri parsed failed
      Log.getStackTraceString(e);
    }

    try {
      builder.image(Uri.parse(rtbAd.getBanner()));
    } catch (Exception e) {
      // uri parsed failed
      Log.getStackTraceString(e);
    }

    return builder.build();
  }
}
