package com.taltevel.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.formats.VNativeAdView;
import com.taltevel.ads.internal.AdSize2;
import com.taltevel.ads.internal.model.VPage;
import com.taltevel.ads.internal.policy.AdPolicyManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A banner declared in a layout: it loads its page's ads into the bound views and, unless the page
 * disables it, loads a fresh one every adRefreshInterval seconds while the screen is resumed.
 */
public class VirgoAutoView extends FrameLayout {
    private final VNativeAdView adView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int pageId;
    private IAdLoadListener listener;
    private VNativeAd currentAd;
    private boolean loading;
    private boolean paused;
    private boolean refreshDue;
    private boolean detached;
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (paused) {
                refreshDue = true;
            } else {
                load();
            }
        }
    };

    public VirgoAutoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adView = new VNativeAdView(context);
        addView(adView);
    }

    public VirgoAutoView withContainerView(ViewGroup containerView) {
        adView.withContainerView(containerView);
        return this;
    }

    public VirgoAutoView withCtaView(TextView ctaView) {
        adView.withCtaView(ctaView);
        return this;
    }

    public VirgoAutoView withTitleView(TextView titleView) {
        adView.withTitleView(titleView);
        return this;
    }

    public VirgoAutoView withSubTitleView(TextView subTitleView) {
        adView.withSubTitleView(subTitleView);
        return this;
    }

    public VirgoAutoView withImageView(ImageView imageView) {
        adView.withImageView(imageView);
        return this;
    }

    /**
     * Starts loading the page's banner; listener hears every load, refreshes included.
     */
    public void loadAd(int pageId, IAdLoadListener listener) {
        this.pageId = pageId;
        this.listener = listener;
        load();
    }

    public void onResume() {
        paused = false;
        if (refreshDue) {
            refreshDue = false;
            load();
        }
    }

    public void onPause() {
        paused = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (detached) {
            detached = false;
            load();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        handler.removeCallbacks(refreshTask);
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }
    }

    private void load() {
        if (loading || listener == null) {
            return;
        }
        loading = true;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        NativeAdPlacement placement = new NativeAdPlacement.Builder(getContext(), pageId)
                .withBannerSize(new AdSize2((int) (metrics.widthPixels / metrics.density), 50))
                .withAdLoadListener(new IAdLoadListener() {
                    @Override
                    public void onAdLoaded(List<VNativeAd> ads) {
                        loading = false;
                        if (detached) {
                            ads.get(0).destroy();
                            return;
                        }
                        show(ads.get(0));
                        listener.onAdLoaded(ads);
                        scheduleRefresh();
                    }

                    @Override
                    public void onError(AdException error) {
                        loading = false;
                        listener.onError(error);
                        scheduleRefresh();
                    }
                })
                .build();
        if (placement.canShow()) {
            placement.loadAd(getContext());
        } else {
            loading = false;
            scheduleRefresh();
        }
    }

    private void show(VNativeAd ad) {
        VNativeAd previous = currentAd;
        currentAd = ad;
        adView.setNativeAd(ad);
        if (previous != null && previous != ad) {
            previous.destroy();
        }
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refreshTask);
        if (detached) {
            return;
        }
        VPage page = AdPolicyManager.getInstance(getContext()).getPageById(pageId);
        if (page != null && !page.isDisableAutoAdRefresh() && page.getAdRefreshInterval() > 0) {
            handler.postDelayed(refreshTask, TimeUnit.SECONDS.toMillis(page.getAdRefreshInterval()));
        }
    }
}
