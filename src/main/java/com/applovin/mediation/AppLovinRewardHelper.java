/*
 * Shows an AppLovin rewarded interstitial inside a host activity started through
 * AdSupporyActivity, and closes that activity when the ad does not appear. showAppLovinRewardAd
 * starts the host; its onCreate stores the activity, marks the ad as rendered and calls show, and
 * each onResume runs checkAdShow. Outside code must call adShow once the ad displays, or the
 * delayed check finishes the host seven seconds after that resume. finish closes the host and
 * cancels any pending check.
 */
package com.applovin.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.taltevel.ads.internal.utils.AdSupporyActivity;
import com.taltevel.ads.internal.utils.Logger;

public class AppLovinRewardHelper {
    /**
     * Set in onCreate just before show is called, so false on resume means the host came up
     * without attempting the ad.
     */
    private boolean showAndRender = false;
    private boolean showAd = false;
    private Handler handler;
    private Activity activity;

    // Finishes the host activity if the ad has not been shown by then
    private Runnable checkShow = new Runnable() {
        @Override
        public void run() {
            if (!showAd) {
                Logger.log("ad_sdk", "checkshow . don't show ad , finish activity");
                finish();
            }
        }
    };

    public void showAppLovinRewardAd(Context context, final AppLovinIncentivizedInterstitial interstitial, final AppLovinAdRewardListener appLovinAdRewardListener, final AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener, final AppLovinAdDisplayListener appLovinAdDisplayListener, final AppLovinAdClickListener appLovinAdClickListener) {
        handler = new Handler(Looper.getMainLooper());
        AdSupporyActivity.start(context, new AdSupporyActivity.LifecycleCallback() {
            @Override
            public void onCreate(Activity activity) {
                AppLovinRewardHelper.this.activity = activity;
                showAndRender = true;
                interstitial.show(activity, appLovinAdRewardListener, appLovinAdVideoPlaybackListener, appLovinAdDisplayListener, appLovinAdClickListener);
            }

            @Override
            public void onResume(Activity activity) {
                checkAdShow();
            }

            @Override
            public void onPause(Activity activity) {
            }

            @Override
            public void onDestroy(Activity activity) {
            }
        });
    }

    // Finishes at once if the ad was never rendered, otherwise checks again after a delay
    private void checkAdShow() {
        if (!showAndRender) {
            finish();
        } else {
            if (handler != null) {
                // Each resume posts another 7000 ms check, and removeCallbacks in finish drops
                // every pending copy at once.
                handler.postDelayed(checkShow, 7000);
            }
        }
    }

    public void adShow() {
        showAd = true;
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
            // Cleared so a second finish call, from the runnable or from outside, does not finish
            // the activity again.
            activity = null;
        }
        if (handler != null) {
            handler.removeCallbacks(checkShow);
        }
    }
}
