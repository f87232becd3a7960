// Stand-in for AppLovin's interstitial dialog (not served): showAndRender displays the ad, plays its
// video to the end and hides it, as a user closing it would. Field "p" is its showing flag, which
// AppLovinSupportActivity resets by reflection when a show never ended.
package com.applovin.impl.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

final class InterstitialAdDialog implements AppLovinInterstitialAdDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Boolean p = Boolean.FALSE;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    @Override
    public boolean isShowing() {
        return p;
    }

    @Override
    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /** Kept for a tap on the ad; the stand-in shows nothing to tap. */
    @Override
    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        playbackListener = listener;
    }

    @Override
    public void showAndRender(final AppLovinAd ad, String placement) {
        p = Boolean.TRUE;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
                if (playbackListener != null) {
                    playbackListener.videoPlaybackBegan(ad);
                    playbackListener.videoPlaybackEnded(ad, 100d, true);
                }
                p = Boolean.FALSE;
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        });
    }
}
