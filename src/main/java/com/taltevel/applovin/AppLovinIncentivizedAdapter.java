/*
 * Starts an incentivized AppLovin load for source 14 and reports the outcome through the caller's
 * ILoadCallback. requestAd resolves the SDK from the configured app id, wraps the new incentivized
 * interstitial in an AppLovinRewardedAdapter, and hands the callback, bundle and wrapper to a
 * PreloadListener. That listener is the only path back to the caller, so the callback runs from
 * whichever of its two methods the SDK invokes.
 */
package com.taltevel.applovin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.taltevel.ads.AdException;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.adapter.AdNetworkAdapter;
import com.taltevel.ads.internal.policy.AdPolicyManager;

/**
 * Preloads an AppLovin incentivized interstitial. The result is reported as a source-14 VNativeAd
 * by PreloadListener.
 */
public final class AppLovinIncentivizedAdapter implements AdNetworkAdapter {
    @Override
    public final void requestAd(Context context, Bundle bundle, ILoadCallback callback, IActionCallback actionCallback) {
        String sdkKey = AdPolicyManager.getInstance(context).getAppLovinAppId();
        // An empty or null app id ends the request at once with error code 30000, before any SDK
        // object is created or a preload starts.
        if (TextUtils.isEmpty(sdkKey)) {
            callback.onError(bundle, new AdException("AppLovin sdkkey is null", 30000));
            return;
        }
        AppLovinSdk sdk = AppLovinSdk.getInstance(sdkKey, AppLovinSdkUtils.retrieveUserSettings(context), context);
        AppLovinIncentivizedInterstitial interstitial = new AppLovinIncentivizedInterstitial(sdk);
        AppLovinRewardedAdapter rewardedAd = new AppLovinRewardedAdapter();
        // The interstitial is stored on the wrapper before preload, so the wrapper returned on
        // success already refers to the interstitial that did the loading.
        rewardedAd.interstitial = interstitial;
        interstitial.preload(new PreloadListener(callback, bundle, rewardedAd));
    }

    private static final class PreloadListener implements AppLovinAdLoadListener {
        private AdNetworkAdapter.ILoadCallback callback;
        private Bundle bundle;
        private AppLovinRewardedAdapter rewardedAd;

        PreloadListener(AdNetworkAdapter.ILoadCallback callback, Bundle bundle, AppLovinRewardedAdapter rewardedAd) {
            this.callback = callback;
            this.bundle = bundle;
            this.rewardedAd = rewardedAd;
        }

        @Override
        public final void adReceived(AppLovinAd appLovinAd) {
            // The caller is told first and the wrapper's own load hook runs after, so anything
            // attached to the wrapper during onResponse exists before onAdLoaded2 runs.
            this.callback.onResponse(this.bundle, new VNativeAd.Builder().adSource(14).nativeAd(this.rewardedAd).build());
            this.rewardedAd.onAdLoaded2();
        }

        @Override
        public final void failedToReceiveAd(int errorCode) {
            this.callback.onError(this.bundle, new AdException("APPLovin Rewarede load failed . errorCode : " + errorCode, 30000));
            this.rewardedAd.onAdFailedToLoad("APPLovin Rewarede load failed . errorCode : " + errorCode);
        }
    }
}
