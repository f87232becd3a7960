/*
 * Requests one OfferAd from the server and converts the first result into a VNativeAd with source
 * 7. requestAd registers an OfferCallback, stores a runnable that calls load in the task field and
 * posts it to the main thread. A non-empty list gives a response, and an empty list or a failure
 * gives an error. buildVNativeAd maps more offer fields than the RTB adapter, and the ad type is
 * always app install.
 */
package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taltevel.ads.AdException;
import com.taltevel.ads.formats.AdType;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.server.offer.OfferAd;
import com.taltevel.ads.internal.server.offer.OfferCallback;

import java.util.List;

public final class ServerNativeAdapter implements AdNetworkAdapter {
  private Handler handler;

  public ServerNativeAdapter() {
    handler = new Handler(Looper.getMainLooper());
  }

  @Override public final void requestAd(Context context, final Bundle bundle,
      final ILoadCallback loadCallback, IActionCallback actionCallback) {
    Context appContext = context.getApplicationContext();
    final OfferAd offerAd = new OfferAd(appContext);

    offerAd.setListener(new OfferCallback<OfferAd>() {
      @Override public void onLoaded(List<OfferAd> offerAdList) {
        // Only index 0 is used, so extra offers in the list are dropped; an empty list reports "no
        // fill".
        if (offerAdList.size() > 0) {
          loadCallback.onResponse(bundle, buildVNativeAd(offerAdList.get(0)));
        } else {
          // Unlike the other adapters, these errors use the one-argument AdException, with no
          // 30000 code.
          loadCallback.onError(bundle, new AdException("no fill"));
        }
      }

      @Override public void onFailure(String reason) {
        loadCallback.onError(bundle, new AdException(reason));
      }
    });

    // Each request overwrites task, so the field holds only the most recently posted runnable.
    task = new Runnable() {
      @Override public void run() {
        offerAd.load();
      }
    };

    handler.post(task);
  }

  private Runnable task;

  static VNativeAd buildVNativeAd(OfferAd offerAd) {
    // Fixed as AppInstall; rating and package name come straight from the offer, and its reason
    // title becomes the subtitle.
    VNativeAd.Builder builder = new VNativeAd.Builder().adSource(7)
        .nativeAd(offerAd)
        .title(offerAd.getTitle())
        .adType(AdType.AppInstall)
        .body(offerAd.getAppShortDesc())
        .cta(offerAd.getCtaBtn())
        .rating(offerAd.getRating())
        .setPackageName(offerAd.getPkgName())
        .subTitle(offerAd.getReasonTitle());

    // Icon and banner sit in separate try blocks, so a bad URL in one does not stop the other from
    // being set.
    try {
      builder.icon(Uri.parse(offerAd.getIconUrl()));
    } catch (Exception e) {
      // uri parsed failed
      Log.getStackTraceString(e);
    }

    try {
      builder.image(Uri.parse(offerAd.getBanner()));
    } catch (Exception e) {
      // uri parsed failed
      Log.getStackTraceString(e);
    }

    return builder.build();
  }
}
