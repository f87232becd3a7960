package com.taltevel.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.AdShowLimiter;
import com.taltevel.ads.internal.AdSize2;
import com.taltevel.ads.internal.loader.NativeAdCache;
import com.taltevel.ads.internal.loader.PageAdLoader;
import com.taltevel.ads.internal.model.VPage;
import com.taltevel.ads.internal.policy.AdPolicyManager;
import com.taltevel.ads.internal.utils.ThreadUtils;

import java.util.List;

/**
 * The ads of one policy page: whether one may show now, loading them, and the ones loaded.
 */
public final class NativeAdPlacement {
    private final Context context;
    private final int pageId;
    private IAdActionListener actionListener;
    private IAdLoadListener loadListener;
    private AdSize2 bannerSize = new AdSize2(0, 0);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NativeAdPlacement(Context context, int pageId) {
        this.context = context.getApplicationContext();
        this.pageId = pageId;
    }

    /**
     * The page must be in the policy and enabled, and the show limits must allow it.
     */
    public boolean canShow() {
        VPage page = AdPolicyManager.getInstance(context).getPageById(pageId);
        return page != null && page.isEnable() && AdShowLimiter.getInstance(context).canShow(pageId);
    }

    /**
     * Loads one ad of the page on a background thread; the load listener hears the result on the
     * main thread.
     */
    public void loadAd(Context context) {
        final Context loadContext = context != null ? context : this.context;
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        final AdSize2 expectedSize = new AdSize2(widthDp, (int) (widthDp * 0.56f));
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdPolicyManager policyManager = AdPolicyManager.getInstance(loadContext);
                VPage page = policyManager.getPageById(pageId);
                try {
                    final List<VNativeAd> ads = new PageAdLoader(loadContext, policyManager.getPolicyId(), page)
                            .loadAds(1, expectedSize, bannerSize);
                    for (VNativeAd ad : ads) {
                        if (actionListener != null) {
                            ad.setAdActionListener(actionListener);
                        }
                    }
                    deliver(ads, null);
                } catch (AdException e) {
                    deliver(null, e);
                }
            }
        });
    }

    private void deliver(final List<VNativeAd> ads, final AdException error) {
        if (loadListener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    loadListener.onError(error);
                } else {
                    loadListener.onAdLoaded(ads);
                }
            }
        });
    }

    /**
     * The page's unexpired cached ads in policy order, each reporting to the action listener.
     */
    public List<VNativeAd> getLoadedAds() {
        List<VNativeAd> ads = NativeAdCache.getInstance().getAdsForPage(pageId);
        if (actionListener != null) {
            for (VNativeAd ad : ads) {
                ad.setAdActionListener(actionListener);
            }
        }
        return ads;
    }

    public static final class Builder {
        private final NativeAdPlacement placement;

        public Builder(Context context, int pageId) {
            placement = new NativeAdPlacement(context, pageId);
        }

        public Builder withAdActionListener(IAdActionListener listener) {
            placement.actionListener = listener;
            return this;
        }

        public Builder withAdLoadListener(IAdLoadListener listener) {
            placement.loadListener = listener;
            return this;
        }

        /**
         * The banner size (dp) asked of banner sources; 0 x 0 uses each entry's configured size.
         */
        Builder withBannerSize(AdSize2 size) {
            placement.bannerSize = size;
            return this;
        }

        public NativeAdPlacement build() {
            return placement;
        }
    }
}
