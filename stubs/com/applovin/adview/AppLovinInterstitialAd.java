// Stand-in for AppLovin's AppLovinInterstitialAd (not served): makes the interstitial dialog.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.impl.adview.InterstitialAdDialogCreatorImpl;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
        return new InterstitialAdDialogCreatorImpl().createInterstitialAdDialog(sdk, activity);
    }
}
