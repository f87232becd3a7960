package com.taltevel.ads.internal.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.formats.AdSource;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.server.offer.OfferAd;
import com.taltevel.ads.internal.server.rtb.RTBAd;
import com.taltevel.ads.internal.utils.Logger;

import java.util.List;

/**
 * Opens what the first click on an ad leads to. The SDK's own offers (source 7) open their first
 * click URL; RTB ads (23) fire their beacons and open theirs; the networks handle their own.
 */
public final class ClickHandler {
    private ClickHandler() {
    }

    public static void handleClick(VNativeAd ad) {
        Object nativeAd = ad.getNativeAd();
        if (ad.getAdSource() == AdSource.PS && nativeAd instanceof OfferAd) {
            List<String> urls = ((OfferAd) nativeAd).getClickableUrls(false);
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    open(VirgoSDK.getAppContext(), url);
                    return;
                }
            }
        } else if (nativeAd instanceof RTBAd) {
            ((RTBAd) nativeAd).handleClick();
        }
    }

    private static void open(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.log("ad_sdk", "offer click failed: " + e);
        }
    }
}
