package com.taltevel.applovin;

import android.os.Bundle;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.taltevel.ads.AdException;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.adapter.AdNetworkAdapter;

/**
 * Preload listener for the incentivized ad. It reports to the load callback first, then to the
 * rewarded wrapper's own listener.
 */
final class AppLovinIncentivizedAdapter$1 implements AppLovinAdLoadListener {
    private AdNetworkAdapter.ILoadCallback callback;
    private Bundle bundle;
    private AppLovinRewardedAdapter rewardedAd;

    AppLovinIncentivizedAdapter$1(AdNetworkAdapter.ILoadCallback callback, Bundle bundle, AppLovinRewardedAdapter rewardedAd) {
        this.callback = callback;
        this.bundle = bundle;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public final void adReceived(AppLovinAd appLovinAd) {
        // The wrapper goes out as source 14, matching the source that selected this adapter.
        this.callback.onResponse(this.bundle, new VNativeAd.Builder().adSource(14).nativeAd(this.rewardedAd).build());
        this.rewardedAd.onAdLoaded2();
    }

    @Override
    public final void failedToReceiveAd(int errorCode) {
        // Both receivers get the same message with the SDK error code, under code 30000.
        this.callback.onError(this.bundle, new AdException("APPLovin Rewarede load failed . errorCode : " + errorCode, 30000));
        this.rewardedAd.onAdFailedToLoad("APPLovin Rewarede load failed . errorCode : " + errorCode);
    }
}
