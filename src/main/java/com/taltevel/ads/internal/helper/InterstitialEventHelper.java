package com.taltevel.ads.internal.helper;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.taltevel.ads.ext.AdNetworkAdapter2;
import com.taltevel.ads.ext.ForwardingAdListener;
import com.taltevel.ads.formats.VNativeAd;

/**
 * The show-capable object of an Audience Network interstitial (source 25): shows the ad and passes
 * the adapter's notifications on to the listener given to setAdListener.
 */
public final class InterstitialEventHelper extends ForwardingAdListener implements AdNetworkAdapter2 {
    private InterstitialAd interstitialAd;

    public void setAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public boolean show(Context context, VNativeAd ad) {
        return interstitialAd != null && interstitialAd.show();
    }

    @Override
    public void release() {
        clearListener();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    public void notifyLoaded() {
        onAdLoaded2();
    }

    public void notifyImpression() {
        onAdShown();
    }

    public void notifyClick() {
        onAdClicked();
    }

    public void notifyClosed() {
        onAdClosed();
    }

    public void notifyError(String error) {
        onAdFailedToLoad(error);
    }
}
