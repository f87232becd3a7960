package com.taltevel.ads.internal.helper;

import android.content.Context;
import android.os.Bundle;

import com.facebook.ads.RewardedVideoAd;
import com.taltevel.ads.ext.AdNetworkAdapter2;
import com.taltevel.ads.ext.ForwardingAdListener;
import com.taltevel.ads.formats.VNativeAd;

/**
 * The show-capable object of an Audience Network rewarded video (source 26): shows the video and
 * passes the adapter's notifications on to the listener given to setAdListener.
 */
public final class RewardedEventHelper extends ForwardingAdListener implements AdNetworkAdapter2 {
    private RewardedVideoAd rewardedVideoAd;

    public void setAd(RewardedVideoAd rewardedVideoAd) {
        this.rewardedVideoAd = rewardedVideoAd;
    }

    @Override
    public boolean show(Context context, VNativeAd ad) {
        return rewardedVideoAd != null && rewardedVideoAd.show();
    }

    @Override
    public void release() {
        clearListener();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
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
