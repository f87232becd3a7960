package com.taltevel.applovin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.taltevel.ads.AdException;
import com.taltevel.ads.internal.adapter.AdNetworkAdapter;
import com.taltevel.ads.internal.policy.AdPolicyManager;

/**
 * Preloads an AppLovin incentivized interstitial. The result is reported as a source-14 VNativeAd
 * by AppLovinIncentivizedAdapter$1.
 */
public final class AppLovinIncentivizedAdapter implements AdNetworkAdapter {
    @Override
    public final void requestAd(Context context, Bundle bundle, ILoadCallback callback, IActionCallback actionCallback) {
        String sdkKey = AdPolicyManager.getInstance(context).getAppLovinAppId();
        // An empty key fails at once with code 30000, before any SDK instance is made.
        if (TextUtils.isEmpty(sdkKey)) {
            callback.onError(bundle, new AdException("AppLovin sdkkey is null", 30000));
            return;
        }
        AppLovinSdk sdk = AppLovinSdk.getInstance(sdkKey, AppLovinSdkUtils.retrieveUserSettings(context), context);
        AppLovinIncentivizedInterstitial interstitial = new AppLovinIncentivizedInterstitial(sdk);
        AppLovinRewardedAdapter rewardedAd = new AppLovinRewardedAdapter();
        // Attached before preload so the wrapper handed out on success can show this interstitial.
        rewardedAd.interstitial = interstitial;
        interstitial.preload(new AppLovinIncentivizedAdapter$1(callback, bundle, rewardedAd));
    }
}
