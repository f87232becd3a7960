package com.taltevel.ads.formats;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.taltevel.ads.internal.AdShowLimiter;
import com.taltevel.ads.internal.network.NativeImageVolley;
import com.taltevel.ads.internal.server.rtb.RTBAd;
import com.taltevel.ads.internal.server.rtb.RTBAdChoices;

/**
 * Shows a native ad in the host's own layout: the container is added to this view, the bound
 * views get the ad's texts and image, clicks go to the ad, and the ad records its impression once
 * the view is on screen. A page may limit clicks to the call to action and flash it.
 */
public class VNativeAdView extends FrameLayout {
    private ViewGroup containerView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView bodyView;
    private TextView ctaView;
    private ImageView imageView;
    private View adChoicesView;
    private View networkView;

    private VNativeAd nativeAd;
    private boolean impressionRecorded;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long flashEndTime;
    private final Runnable flashTask = new Runnable() {
        @Override
        public void run() {
            VNativeAd ad = nativeAd;
            if (ad == null || ctaView == null) {
                return;
            }
            if (SystemClock.elapsedRealtime() >= flashEndTime) {
                ctaView.setAlpha(1f);
                return;
            }
            ctaView.setAlpha(ctaView.getAlpha() < 1f ? 1f : 0.4f);
            handler.postDelayed(this, ad.getCtaFlashInterval());
        }
    };
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nativeAd != null) {
                nativeAd.onClick();
            }
        }
    };

    public VNativeAdView(Context context) {
        super(context);
    }

    public VNativeAdView withContainerView(ViewGroup containerView) {
        this.containerView = containerView;
        return this;
    }

    public VNativeAdView withTitleView(TextView titleView) {
        this.titleView = titleView;
        return this;
    }

    public VNativeAdView withSubTitleView(TextView subTitleView) {
        this.subTitleView = subTitleView;
        return this;
    }

    public VNativeAdView withBodyView(TextView bodyView) {
        this.bodyView = bodyView;
        return this;
    }

    public VNativeAdView withCtaView(TextView ctaView) {
        this.ctaView = ctaView;
        return this;
    }

    public VNativeAdView withImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    /**
     * Replaces the ad shown. The previous ad is not destroyed here; its owner does that.
     */
    public void setNativeAd(VNativeAd ad) {
        handler.removeCallbacks(flashTask);
        nativeAd = ad;
        impressionRecorded = false;
        if (containerView != null && containerView.getParent() != this) {
            if (containerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) containerView.getParent()).removeView(containerView);
            }
            addView(containerView);
        }
        showNetworkView(ad);
        setText(titleView, ad.getTitle());
        setText(subTitleView, ad.getSubTitle());
        setText(bodyView, ad.getBody());
        setText(ctaView, ad.getCta());
        if (imageView != null) {
            loadImage(imageView, ad.getImage() != null ? ad.getImage() : ad.getIcon());
        }
        bindClicks(ad);
        showAdChoices(ad);
        if (ctaView != null) {
            ctaView.setAlpha(1f);
        }
        if (isAttachedToWindow()) {
            onShown();
        }
    }

    /**
     * Banner and express ads are views of their own: they replace the bound container.
     */
    private void showNetworkView(VNativeAd ad) {
        if (networkView != null) {
            removeView(networkView);
            networkView = null;
        }
        if (ad.getNativeAd() instanceof View) {
            networkView = (View) ad.getNativeAd();
            if (networkView.getParent() instanceof ViewGroup) {
                ((ViewGroup) networkView.getParent()).removeView(networkView);
            }
            addView(networkView);
        }
        if (containerView != null) {
            containerView.setVisibility(networkView != null ? GONE : VISIBLE);
        }
    }

    private void bindClicks(VNativeAd ad) {
        boolean onlyCta = ad.isOnlyCtaActivates() || (isAdMobSource(ad.getAdSource()) && ad.isAdMobOnlyCtaActivates());
        if (containerView != null) {
            containerView.setOnClickListener(onlyCta && ctaView != null ? null : clickListener);
            containerView.setClickable(!onlyCta || ctaView == null);
        }
        if (ctaView != null) {
            ctaView.setOnClickListener(clickListener);
        }
    }

    private void showAdChoices(VNativeAd ad) {
        if (adChoicesView != null) {
            removeView(adChoicesView);
            adChoicesView = null;
        }
        if (ad.getNativeAd() instanceof RTBAd) {
            adChoicesView = new RTBAdChoices(getContext(), (RTBAd) ad.getNativeAd());
            addView(adChoicesView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            onShown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(flashTask);
    }

    /**
     * The first time an ad is on screen: its impression, the page's display count, RTB
     * impression beacons, and the call-to-action flash.
     */
    private void onShown() {
        VNativeAd ad = nativeAd;
        if (impressionRecorded) {
            return;
        }
        impressionRecorded = true;
        ad.onImpression();
        AdShowLimiter.getInstance(getContext()).recordDisplayCount(ad.getPageId());
        if (ad.getNativeAd() instanceof RTBAd) {
            ((RTBAd) ad.getNativeAd()).notifyImpression();
        }
        if (ad.isCtaFlashing() && ctaView != null && ad.getCtaFlashInterval() > 0) {
            flashEndTime = SystemClock.elapsedRealtime() + ad.getCtaFlashDuration();
            handler.postDelayed(flashTask, ad.getCtaFlashInterval());
        }
    }

    private static boolean isAdMobSource(int source) {
        return source == AdSource.AdmobAdvanced || source == AdSource.AdmobExpress || source == AdSource.AdmobBanner
                || source == AdSource.AdmobInterstitial || source == AdSource.AdmobRewarded;
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text != null ? text : "");
        }
    }

    /**
     * http(s) images come through the SDK's image loader; local URIs are set directly.
     */
    private static void loadImage(ImageView view, Uri uri) {
        if (uri == null || uri.toString().isEmpty()) {
            return;
        }
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            NativeImageVolley.getImageLoader().get(uri.toString(), ImageLoader.getImageListener(view, 0, 0));
        } else {
            view.setImageURI(uri);
        }
    }
}
