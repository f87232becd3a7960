package com.taltevel.ads;

import com.taltevel.ads.formats.VNativeAd;

public interface IAdActionListener {
    void onVNativeAdImpression(VNativeAd ad);

    void onVNativeAdClick(VNativeAd ad);
}
