package com.taltevel.ads;

import com.taltevel.ads.formats.VNativeAd;

import java.util.List;

/**
 * Result of a placement load, delivered on the main thread.
 */
public interface IAdLoadListener {
    void onAdLoaded(List<VNativeAd> ads);

    void onError(AdException error);
}
