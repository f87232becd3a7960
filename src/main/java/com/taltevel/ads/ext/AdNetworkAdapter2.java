/*
 * Contract that each network's full-screen adapter meets: show the ad, accept a
 * FullScreenAdListener, and free its resources when VNativeAd's destroy task calls release.
 */
package com.taltevel.ads.ext;

import android.content.Context;

import com.taltevel.ads.FullScreenAdListener;
import com.taltevel.ads.formats.VNativeAd;

public interface AdNetworkAdapter2 {
    boolean show(Context context, VNativeAd ad);

    void setAdListener(FullScreenAdListener adListener);

    void release();
}
