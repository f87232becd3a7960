/*
 * Loads an AppLovin interstitial for source 13 and delivers it as a VNativeAd wrapping an
 * AppLovinNativeAd. The app id check runs on the calling thread, while the loadNextAd call is
 * posted to the main looper. Both the caller's ILoadCallback and the wrapper's load hooks are then
 * driven from the listener of that posted load.
 */
package com.taltevel.applovin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.taltevel.ads.AdException;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.adapter.AdNetworkAdapter;
import com.taltevel.ads.internal.policy.AdPolicyManager;

public final class AppLovinInterstitialAdapter implements AdNetworkAdapter {
    @Override
    public final void requestAd(Context context, final Bundle bundle, final ILoadCallback callback, IActionCallback actionCallback) {
        Handler handler = new Handler(Looper.getMainLooper());
        String sdkKey = AdPolicyManager.getInstance(context).getAppLovinAppId();
        // A missing app id fails fast with code 30000 and no load is posted.
        if (TextUtils.isEmpty(sdkKey)) {
            callback.onError(bundle, new AdException("applovin sdk key is null", 30000));
            return;
        }
        final AppLovinSdk sdk = AppLovinSdk.getInstance(sdkKey, AppLovinSdkUtils.retrieveUserSettings(context), context);
        final AppLovinNativeAd nativeAd = new AppLovinNativeAd();
        handler.post(new Runnable() {
            @Override
            public final void run() {
                sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public final void adReceived(AppLovinAd appLovinAd) {
                        // The received ad must be stored before onResponse, because
                        // AppLovinSupportActivity later reads appLovinAd from this wrapper to
                        // render it.
                        nativeAd.setAppLovinAd(appLovinAd);
                        callback.onResponse(bundle, new VNativeAd.Builder().nativeAd(nativeAd).adSource(13).build());
                        nativeAd.onAdLoaded2();
                    }

                    @Override
                    public final void failedToReceiveAd(int errorCode) {
                        callback.onError(bundle, new AdException("applovin errorCode : " + errorCode, 30000));
                        // The callback and the wrapper get the same message; for example, error
                        // code 204 gives "applovin errorCode : 204".
                        nativeAd.onAdFailedToLoad("applovin errorCode : " + errorCode);
                    }
                });
            }
        });
    }
}
