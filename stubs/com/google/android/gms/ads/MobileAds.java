// Stand-in for Google Mobile Ads' MobileAds (not served): records the app id and hands out the one
// rewarded-video instance, which loads nothing real but answers its listener as the SDK would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private static String appId;
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }

    /** Loads fail with an internal error until initialize has been given an app id. */
    static boolean isInitialized() {
        return appId != null && appId.length() > 0;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new StandInRewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    /** One reward per completed video, named for the ad unit that served it. */
    private static final class StandInRewardedVideoAd implements RewardedVideoAd {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener listener;
        private String adUnitId;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void loadAd(final String adUnitId, AdRequest request) {
            this.adUnitId = adUnitId;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loaded = isInitialized();
                    if (listener == null) {
                        return;
                    }
                    if (loaded) {
                        listener.onRewardedVideoAdLoaded();
                    } else {
                        listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                    }
                }
            });
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            final String unit = adUnitId;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RewardedVideoAdListener l = listener;
                    if (l == null) {
                        return;
                    }
                    l.onRewardedVideoAdOpened();
                    l.onRewardedVideoStarted();
                    l.onRewarded(new RewardItem() {
                        @Override
                        public String getType() {
                            return unit;
                        }

                        @Override
                        public int getAmount() {
                            return 1;
                        }
                    });
                    l.onRewardedVideoAdClosed();
                }
            });
        }

        @Override
        public void destroy(Context context) {
            listener = null;
            loaded = false;
        }
    }
}
