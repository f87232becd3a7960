/*
 * Hosts the AppLovin interstitial dialog for a VNativeAd handed over through ObjectHolder under
 * the key VNATIVEAD. launch stores the ad and starts this activity, and onCreate takes the ad back
 * and builds the dialog. onCreate then wires display, click and video listeners that forward
 * events to both the VNativeAd and its AppLovinNativeAd, and renders the stored AppLovinAd.
 * onResume and a delayed runnable close the activity if the show never starts or never displays.
 * onDestroy undoes the hand-off, pending callbacks and listeners, and any exception in onCreate
 * ends the activity without a show.
 */
package com.taltevel.applovin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ad;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.impl.adview.InterstitialAdDialogCreatorImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.loader.NativeAdCache;
import com.taltevel.ads.internal.policy.AdPolicyManager;
import com.taltevel.ads.internal.utils.LogUtil;
import com.taltevel.ads.internal.utils.ObjectHolder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AppLovinSupportActivity extends Activity {
    private WeakReference<AppLovinSupportActivity> activityRef;
    private AppLovinInterstitialAdDialog interstitialDialog;
    /**
     * Set just before showAndRender; onResume uses it to tell a started show from a setup that did
     * not reach it.
     */
    private boolean adStarted = false;
    VNativeAd vNativeAd;
    /**
     * Set by the display listener; the delayed finishRunnable acts only while this is still false.
     */
    boolean adDisplayed = false;
    private Runnable finishRunnable;
    private Handler handler;
    /**
     * Latest completion flag from videoPlaybackEnded, reported when the ad is hidden; it stays
     * false if playback never ended.
     */
    boolean videoCompleted = false;

    public static void launch(Context context,
                              VNativeAd vNativeAd) {
        Intent intent = new Intent(context, AppLovinSupportActivity.class);
        // The new-task flag is required because the caller may pass a non-activity context, such
        // as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The ad is parked in ObjectHolder instead of the intent, and it must be put there before
        // startActivity so onCreate can find it.
        ObjectHolder.getInstance().put("VNATIVEAD", vNativeAd);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object obj = ObjectHolder.getInstance().get("VNATIVEAD");
        handler = new Handler();
        // A missing entry, or one of another type, skips straight to finish at the end of
        // onCreate.
        if (obj != null && obj instanceof VNativeAd) {
            this.vNativeAd = (VNativeAd) obj;
            activityRef = new WeakReference<>(this);
            finishRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs 3000 ms after a resume. Once the dialog has displayed it does nothing;
                    // otherwise it closes this activity, and a failure in the clearing step is
                    // only printed, so finish still runs.
                    if (!adDisplayed) {
                        LogUtil.log("ad_sdk", "AppLovinSupportActivity finish . AppLovinAd not show ");
                        try {
                            // Clear the activity reference cached by the SDK's dialog creator
                            InterstitialAdDialogCreatorImpl interstitialAdDialogCreator = new InterstitialAdDialogCreatorImpl();
                            WeakReference<Activity> obj = (WeakReference<Activity>) ad.g.a_2.a(interstitialAdDialogCreator, "b").get(interstitialAdDialogCreator);
                            obj.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                }
            };
            try {
                // The entry is removed as soon as it is read, so a later onCreate without a new
                // launch finds nothing and finishes.
                ObjectHolder.getInstance().remove("VNATIVEAD");
                String sdkKey = AdPolicyManager.getInstance(getApplicationContext()).getAppLovinAppId();
                if (TextUtils.isEmpty(sdkKey)) {
                    finish();
                    return;
                }
                final AppLovinSdk sdk = AppLovinSdk.getInstance(sdkKey, AppLovinSdkUtils.retrieveUserSettings(getApplicationContext()), getApplicationContext());
                // The cast throws if the VNativeAd wraps anything other than an AppLovinNativeAd,
                // and the catch below turns that into finish.
                final AppLovinNativeAd appLovinNativeAd = (AppLovinNativeAd) this.vNativeAd.getNativeAd();

                final AppLovinAd appLovinAd = appLovinNativeAd.appLovinAd;
                interstitialDialog = AppLovinInterstitialAd.create(sdk, activityRef.get());
                // Only a dialog that reports it is already showing gets the reset below; a dialog
                // not yet showing goes straight to listener setup.
                if (interstitialDialog.isShowing()) {
                    try {
                        // Reset the SDK's cached dialog state via reflection
                        InterstitialAdDialogCreatorImpl interstitialAdDialogCreator = new InterstitialAdDialogCreatorImpl();
                        WeakReference<Activity> activityHolder = (WeakReference<Activity>) ad.g.a_2.a(interstitialAdDialogCreator, "b").get(interstitialAdDialogCreator);
                        activityHolder.clear();
                        Field p = ad.g.a_2.a(interstitialDialog, "p");
                        boolean set = ((Boolean) p.get(interstitialDialog)).booleanValue();
                        // Writing false into the field named p on this dialog is the reset;
                        // exceptions are printed and the show still goes ahead.
                        p.set(interstitialDialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        adDisplayed = true;
                        if (vNativeAd != null) {
                            LogUtil.log("ad_sdk", "AppLovin Interstitial Displayed");
                            vNativeAd.onImpression();
                        }
                        appLovinNativeAd.onAdShown();
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        LogUtil.log("ad_sdk", "AppLovin Interstitial Hidden");
                        // Hiding the dialog reports the close with the current videoCompleted
                        // value, ends this activity and then notifies the wrapper's listener.
                        android.support.constraint.a.a.e.trackAdClose(vNativeAd, videoCompleted);
                        finish();
                        appLovinNativeAd.onAdClosed();
                    }
                });

                interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        if (vNativeAd != null) {
                            LogUtil.log("ad_sdk", "AppLovin Interstitial Clicked");
                            vNativeAd.onClick();
                        }
                        appLovinNativeAd.onAdClicked();
                    }
                });

                interstitialDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    }

                    @Override
                    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean completed) {
                        // Overwritten on every playback end, so the last report before the ad is
                        // hidden is the one that counts.
                        videoCompleted = completed;
                    }
                });


                // This must be set before showAndRender so that a resume during the show schedules
                // finishRunnable instead of finishing at once.
                adStarted = true;

                NativeAdCache.getInstance().remove(vNativeAd);

                // The page id is passed as the placement string; for example, page 7 becomes "7".
                interstitialDialog.showAndRender(appLovinAd, String.valueOf(this.vNativeAd.getPageId()));
                return;
            } catch (Exception e) {
            }
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log("ad_sdk", "AppLovinSupportActivity onResume");
        // A resume with adStarted false means onCreate did not reach the show, so the activity
        // closes immediately.
        if (!adStarted) {
            finish();
        } else {
            handler.postDelayed(finishRunnable, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed again here for the case where onCreate never reached its own removal, such as an
        // entry of the wrong type.
        ObjectHolder.getInstance().remove("VNATIVEAD");
        adDisplayed = false;
        adStarted = false;
        // Pending finishRunnable checks are dropped so none runs after destruction.
        handler.removeCallbacks(finishRunnable);
        if (vNativeAd != null) {
            vNativeAd.destroy();
            vNativeAd = null;
        }
        if (interstitialDialog != null) {
            // Detaching these listeners stops the dialog from calling back into this destroyed
            // activity or the released VNativeAd.
            interstitialDialog.setAdDisplayListener(null);
            interstitialDialog.setAdClickListener(null);
        }
        if (activityRef != null) {
            activityRef.clear();
        }
    }

}
