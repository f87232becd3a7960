/*
 * Shows a looping loading animation while getting a full-screen ad for placement 5, then reports
 * the outcome through setResult and finishes. An ad that is already loaded is shown at once.
 * Otherwise a load listener is registered and a load is started, and a failed start or a load
 * error finishes with a failure code. The ad callback notes a reward and picks the result when the
 * ad closes. Callers from video_ads_guide_page get 114, 115 or 116 (rewarded, failed, closed
 * unrewarded), and all other callers get 111, 112 or 113.
 */
package com.norrara.wordchoco.game.billing.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.ad.NativeAdManager;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.reward.base.LBEActivity;
import com.taltevel.ads.AdException;
import com.taltevel.ads.IAdLoadListener;
import com.taltevel.ads.formats.VNativeAd;

import java.util.List;

public class LoadingActivity extends LBEActivity {
    private String fromPage;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private boolean adLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_loading);
        loadingImage = (ImageView)findViewById(R.id.img_loading);
        AnalyticsEvents.trackShowStimulateAd();
        Intent intent=getIntent();
        if(intent!=null){
            fromPage=intent.getStringExtra("from_page");
        }

        loadingAnimation=new AnimationDrawable();
        // Four frames of 150 ms each make a 600 ms loop. setOneShot(false) repeats it until
        // onDestroy stops it.
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_first), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_second), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_three), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.loading_four), 150);
        loadingAnimation.setOneShot(false);
        loadingImage.setBackgroundDrawable(loadingAnimation);

        if (loadingAnimation != null) {
            loadingAnimation.start();
        }

        // An ad that is already loaded is shown directly, and no load listener is added.
        if(NativeAdManager.getLoadedAd(this, 5) != null){
            NativeAdManager.showAdWithListener(LoadingActivity.this, adCallback);
        }else {
            // The listener is added before loadPlacement so it is in place if the load completes
            // during the call. A false return means no load started, so the activity finishes with
            // the failure code for its caller.
            NativeAdManager.addLoadListener(loadListener);
            if (!NativeAdManager.loadPlacement(this,5)) {
                if(TextUtils.equals(fromPage,"video_ads_guide_page"))
                    setResult(115);
                else
                    setResult(112);

                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        // finish removes the listener too. This call covers an activity destroyed without finish
        // being called.
        NativeAdManager.removeLoadListener(loadListener);
    }

    @Override
    public void finish() {
        super.finish();
        NativeAdManager.removeLoadListener(loadListener);
    }

    /**
     * Shared by all instances. onAdLoaded raises it so that later loads show no second ad, and onAdClosed
     * resets it to 0.
     */
    public static int loadingCount = 0;

    private IAdLoadListener loadListener = new IAdLoadListener() {
        @Override
        public final void onError(AdException error) {
            // The listener removes itself first. It fails the activity only when loadingCount is
            // 0, meaning no ad from an earlier onAdLoaded is showing. Otherwise it stays open for
            // that ad.
            NativeAdManager.removeLoadListener(loadListener);
            if(LoadingActivity.loadingCount==0){
                if(TextUtils.equals(fromPage,"video_ads_guide_page"))
                    setResult(115);
                else
                    setResult(112);
                finish();
            }
        }

        @Override
        public final void onAdLoaded(List<VNativeAd> loadedAds) {
            // The first onAdLoaded sees 0, raises the count to 1 and shows the ad. A second
            // onAdLoaded before onAdClosed sees 1 and does nothing.
            if(LoadingActivity.loadingCount <= 0){
                LoadingActivity.loadingCount++;
                NativeAdManager.showAdWithListener(LoadingActivity.this, adCallback);
            }
        }
    };

    private com.taltevel.ads.FullScreenAdListener adCallback = new com.taltevel.ads.FullScreenAdListener() {
        @Override
        public final void onRewarded(Bundle reward) {
            super.onRewarded(reward);
            adLoaded = true;
        }

        @Override
        public final void onAdClosed() {
            super.onAdClosed();
            LoadingActivity.loadingCount = 0;
            // adLoaded is set only in onRewarded. Without it, the closed-without-reward code is returned.
            if(adLoaded){
                if(TextUtils.equals(fromPage,"video_ads_guide_page"))
                    setResult(114);
                else
                    setResult(111);
            }else {
                if(TextUtils.equals(fromPage,"video_ads_guide_page"))
                    setResult(116);
                else
                    setResult(113);
            }
            // finish also removes the load listener, so no later load event reaches this activity.
            finish();
        }
    };
}
