// Stand-in for AppLovin's internal dialog creator (not served). Like the SDK it keeps one dialog and
// the activity it was last made for (field "b"), which AppLovinSupportActivity clears by reflection.
package com.applovin.impl.adview;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;

public class InterstitialAdDialogCreatorImpl {
    private static WeakReference<Activity> b = new WeakReference<>(null);
    private static InterstitialAdDialog dialog;

    public InterstitialAdDialogCreatorImpl() {
    }

    public AppLovinInterstitialAdDialog createInterstitialAdDialog(AppLovinSdk sdk, Activity activity) {
        synchronized (InterstitialAdDialogCreatorImpl.class) {
            b = new WeakReference<>(activity);
            if (dialog == null) {
                dialog = new InterstitialAdDialog();
            }
            return dialog;
        }
    }
}
