/*
 * Holds a loaded AppLovin interstitial and forwards full-screen listener events. Showing hands the
 * wrapping VNativeAd to AppLovinSupportActivity, which reads appLovinAd directly from this object.
 */
package com.taltevel.applovin;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.taltevel.ads.FullScreenAdListener;
import com.taltevel.ads.ext.AdNetworkAdapter2;
import com.taltevel.ads.ext.ForwardingAdListener;
import com.taltevel.ads.formats.VNativeAd;

public final class AppLovinNativeAd extends ForwardingAdListener implements AdNetworkAdapter2 {
    protected AppLovinAd appLovinAd;

    protected final void setAppLovinAd(AppLovinAd appLovinAd) {
        this.appLovinAd = appLovinAd;
    }

    @Override
    public final void setAdListener(FullScreenAdListener fullScreenAdListener) {
        super.setAdListener(fullScreenAdListener);
    }

    @Override
    public final boolean show(Context context, VNativeAd vNativeAd) {
        AppLovinSupportActivity.launch(context, vNativeAd);
        // Returns true once the activity launch is requested, whether or not the ad later
        // displays.
        return true;
    }

    @Override
    public final void release() {
        super.clearListener();
    }
}
