/*
 * Loads a Facebook native ad for the placement id under placementIdKey and turns it into a
 * VNativeAd with source 3. The constructor fixes whether media is cached up front. requestAd
 * attaches a listener, then posts loadAd to the main thread. On load the listener accepts only the
 * NativeAd made for this request before building the result. Click and impression events build a
 * new VNativeAd from the ad they receive, all through the shared static buildVNativeAd.
 */
package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.taltevel.ads.AdException;
import com.taltevel.ads.formats.AdType;
import com.taltevel.ads.formats.VNativeAd;

public final class FacebookNativeAdapter implements AdNetworkAdapter<VNativeAd> {
  public static String placementIdKey = "key_facebook_placement_id";

  /**
   * Set once per adapter and applied to every request it serves.
   */
  private boolean mediaCacheEnabled;
  private Handler handler;

  /**
   * mediaCacheEnabled: when true the ad is loaded with MediaCacheFlag.ALL
   */
  public FacebookNativeAdapter(boolean mediaCacheEnabled) {
    handler = new Handler(Looper.getMainLooper());
    this.mediaCacheEnabled = mediaCacheEnabled;
  }

  @Override public final void requestAd(final Context context, final Bundle bundle,
      final ILoadCallback<VNativeAd> loadCallback, final IActionCallback<VNativeAd> actionCallback) {
    String placementId = bundle.getString(placementIdKey);
    // A missing or empty id fails at once on the calling thread without creating an ad.
    if (TextUtils.isEmpty(placementId)) {
      loadCallback.onError(bundle, new AdException("no fb placement id", 30000));
    } else {
      final NativeAd nativeAd = new NativeAd(context.getApplicationContext(), placementId);
      nativeAd.setAdListener(new AdListener() {
        @Override public void onError(Ad ad, AdError adError) {
          // Code and message are joined with a space, so code 1001 with message "No fill" becomes
          // "1001 No fill".
          if (adError != null) {
            loadCallback.onError(bundle,
                new AdException(adError.getErrorCode() + " " + adError.getErrorMessage(),
                    30000));
          } else {
            loadCallback.onError(bundle, new AdException("fb ad error unknown reasion",
                30000));
          }
        }

        @Override public void onAdLoaded(Ad ad) {
          // Identity check: a null ad, or any ad other than the one created for this request, is
          // reported as an error instead of a response.
          if (ad != null && nativeAd == ad) {
            if (loadCallback != null) {
              loadCallback.onResponse(bundle, buildVNativeAd(nativeAd));
            }
          } else {
            if (loadCallback != null) {
              loadCallback.onError(bundle, new AdException("fb ad error unknown reasion",
                  30000));
            }
          }
        }

        @Override public void onAdClicked(Ad ad) {
          if (actionCallback != null) {
            // Each click or impression builds a new VNativeAd, not the object given to onResponse.
            actionCallback.onClick(buildVNativeAd((NativeAd) ad));
          }
        }

        @Override public void onLoggingImpression(Ad ad) {
          if (actionCallback != null) {
            actionCallback.onImpression(buildVNativeAd((NativeAd) ad));
          }
        }
      });

      handler.post(new Runnable() {
        @Override public void run() {
          try {
            // With caching on, loadAd is called with MediaCacheFlag.ALL; otherwise the plain
            // overload is used.
            if (mediaCacheEnabled) {
              nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
            } else {
              nativeAd.loadAd();
            }
          } catch (Throwable e) {
          }
        }
      });
    }
  }

  static VNativeAd buildVNativeAd(final NativeAd nativeAd) {
    VNativeAd.Builder builder = new VNativeAd.Builder();
    String pkgName = android.support.constraint.a.a.e.facebookAdPackageName(nativeAd);
    // The type comes from the package-name lookup: an empty result gives AdType.Content, anything
    // else AdType.AppInstall.
    builder.adSource(3).adType(
        TextUtils.isEmpty(android.support.constraint.a.a.e.facebookAdPackageName(nativeAd)) ? AdType.Content
            : AdType.AppInstall)
        .nativeAd(nativeAd)
        .title(nativeAd.getAdTitle())
        .subTitle(nativeAd.getAdSubtitle())
        .body(nativeAd.getAdBody())
        .setPackageName(pkgName)
        .cta(nativeAd.getAdCallToAction());
    // A null icon or an unparsable URL throws here; the catch leaves the icon unset and the build
    // goes on.
    try {
      NativeAd.Image icon = nativeAd.getAdIcon();
      builder.icon(Uri.parse(icon.getUrl()));
    } catch (Exception e) {
      Log.getStackTraceString(e);
    }
    // Kept in its own try, so a missing icon does not stop the cover image from being set, and the
    // reverse.
    try {
      NativeAd.Image image = nativeAd.getAdCoverImage();
      builder.image(Uri.parse(image.getUrl()));
    } catch (Exception e) {
      Log.getStackTraceString(e);
    }
    return builder.build();
  }
}
