// Stand-in for Audience Network's RewardedVideoAd (not served): a load answers onAdLoaded (no video
// is fetched); a show of the loaded ad logs the impression, completes the video and closes it, as a
// user watching it to the end would.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener adListener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    loaded = true;
                    adListener.onAdLoaded(RewardedVideoAd.this);
                }
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onLoggingImpression(RewardedVideoAd.this);
                    adListener.onRewardedVideoCompleted();
                    adListener.onRewardedVideoClosed();
                }
            }
        });
        return true;
    }

    public void destroy() {
        loaded = false;
        adListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
