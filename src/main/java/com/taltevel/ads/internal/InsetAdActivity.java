/*
 * Loads a native ad for the given page and lays it out as an inset card set below a top margin.
 * Back presses are ignored, so the delete button is the only in-screen close. onCreate builds the
 * card and reports it shown, finish reports it closed, and onDestroy clears the shared listener
 * slot and destroys the ad.
 */
package com.taltevel.ads.internal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.taltevel.ads.AdDisplayHelper;
import com.taltevel.ads.FullScreenAdListener;
import com.taltevel.ads.NativeAdLoader;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.formats.VNativeAdView;
import com.taltevel.ads.internal.utils.AgentUtil;
import com.taltevel.ads.internal.utils.ObjectHolder;

/**
 * Shows one loaded, non-full-screen native ad for the page id passed in the "PAGEID" extra. It
 * reports shown and closed events to a FullScreenAdListener left in ObjectHolder under "listener".
 */
public class InsetAdActivity extends Activity {

    /**
     * Set only once the ad passes the checks, so onDestroy destroys nothing after an early exit.
     */
    private VNativeAd nativeAd;

    private int pageId;
    private FullScreenAdListener listener;

    private FrameLayout adRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inset_layout);
        // There is no page to load without this extra; the listener has not been read yet, so this
        // exit sends no closed callback.
        if (!getIntent().hasExtra("PAGEID")) {
            finish();
            return;
        }
        Object o = ObjectHolder.getInstance().get("listener");
        if (null != o && o instanceof FullScreenAdListener) {
            listener = (FullScreenAdListener) o;
        }

        pageId = getIntent().getIntExtra("PAGEID", 0);
        VNativeAd nativeAd = NativeAdLoader.loadNativeAd(this, pageId);

        // Only ads that are not full screen are drawn here. The listener is already set at this
        // point, so this exit reports onAdClosed without an earlier onAdShown.
        if (null == nativeAd || AdDisplayHelper.isFullScreenAd(nativeAd)) {
            finish();
            return;
        }

        this.nativeAd = nativeAd;

        adRoot = findViewById(R.id.ad_root);

        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adRoot.getLayoutParams();
        // Pushes the ad card 56 dp down from the top of the layout.
        layoutParams.topMargin = AgentUtil.dpToPx(this, 56);
        adRoot.setLayoutParams(layoutParams);

        final AppCompatImageView ivDelete = findViewById(R.id.btn_delete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Inflated without a parent, so the root's XML layout params are not applied; the result
        // becomes the container for VNativeAdView.
        ViewGroup adLayout =
                (ViewGroup) LayoutInflater.from(this).inflate(R.layout.inset_ad_layout,
                        null);
        final TextView tvTitle = adLayout.findViewById(R.id.middle_ad_name);
        final TextView tvDesc = adLayout.findViewById(R.id.middle_ad_desc);
        final TextView tvAction = adLayout.findViewById(R.id.middle_ad_action);
        final TextView tvSubTitle = adLayout.findViewById(R.id.skin_rec);
        final ImageView ivCover = adLayout.findViewById(R.id.middle_ad_cover);
        final View topLine = adLayout.findViewById(R.id.inset_top_line);

        final ViewGroup.LayoutParams imgLayoutParams = ivCover.getLayoutParams();
        imgLayoutParams.width = screenWidth - AgentUtil.dpToPx(this, 24);
        // The cover spans the screen width minus 24 dp and is 0.56 of the screen width tall plus
        // 16 dp. A 1080 px screen gives 604 px plus 16 dp, since 604.8 is truncated.
        imgLayoutParams.height = (int) (screenWidth * 0.56f) + AgentUtil.dpToPx(this, 16);
        ivCover.setLayoutParams(imgLayoutParams);


        // Each view is registered with its role before setNativeAd receives the ad.
        VNativeAdView nativeAdView = new VNativeAdView(this);
        nativeAdView.withContainerView(adLayout);
        nativeAdView.withTitleView(tvTitle);
        nativeAdView.withSubTitleView(tvSubTitle);
        nativeAdView.withBodyView(tvDesc);
        nativeAdView.withCtaView(tvAction);
        nativeAdView.withImageView(ivCover);

        nativeAdView.setNativeAd(nativeAd);
        topLine.setVisibility(View.VISIBLE);

        adRoot.addView(nativeAdView);

        if (null != listener) {
            listener.onAdShown();
        }
    }

    /**
     * Every call notifies onAdClosed once a listener was found, whether it comes from the delete
     * button or an early exit.
     */
    @Override
    public void finish() {
        super.finish();
        if (null != listener)
            listener.onAdClosed();
    }

    /**
     * Back is swallowed; the delete button or an early exit finishes the activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the holder slot, so a later activity does not pick up this listener.
        ObjectHolder.getInstance().remove("listener");
        if (null != nativeAd)
            nativeAd.destroy();
        this.nativeAd = null;
    }
}
