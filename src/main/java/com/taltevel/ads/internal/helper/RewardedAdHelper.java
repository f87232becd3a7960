package com.taltevel.ads.internal.helper;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.taltevel.ads.ext.AdNetworkAdapter2;
import com.taltevel.ads.ext.ForwardingAdListener;
import com.taltevel.ads.formats.VNativeAd;

/**
 * The show-capable object of an AdMob rewarded video (source 15): shows the loaded video and passes
 * the adapter's notifications on to the listener given to setAdListener.
 */
public final class RewardedAdHelper extends ForwardingAdListener implements AdNetworkAdapter2 {
    private RewardedVideoAd rewardedVideoAd;

    public void setAd(RewardedVideoAd rewardedVideoAd) {
        this.rewardedVideoAd = rewardedVideoAd;
    }

    /**
     * False when no video is loaded; the video's own screen is then never opened.
     */
    @Override
    public boolean show(Context context, VNativeAd ad) {
        if (rewardedVideoAd == null || !rewardedVideoAd.isLoaded()) {
            return false;
        }
        rewardedVideoAd.show();
        return true;
    }

    /**
     * The video itself is destroyed by the adapter when it closes; here only the listener goes.
     */
    @Override
    public void release() {
        clearListener();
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

    public void notifyRewarded(Bundle data) {
        onRewarded(data);
    }

    public void notifyClosed() {
        onAdClosed();
    }

    public void notifyError(String error) {
        onAdFailedToLoad(error);
    }
}
