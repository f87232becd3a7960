/*
 * Wraps each subclass layout in a shared base layout that also holds a native banner ad slot, and
 * drives that banner's lifecycle. setContentView(int) is where everything is set up: it nests the
 * subclass layout, binds the banner views, starts an ad load only in portrait when NoAdsStatus
 * reports ads are enabled, and registers for config changes. onResume and onPause forward to the
 * ad view. A config callback can later hide the banner, and subclasses learn of each visibility
 * change through setAdVisible.
 */
package com.norrara.wordchoco.ad;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.billing.NoAdsStatus;
import com.norrara.wordchoco.game.reward.base.GameActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.taltevel.ads.AdException;
import com.taltevel.ads.IAdLoadListener;
import com.taltevel.ads.VirgoAutoView;
import com.taltevel.ads.formats.VNativeAd;

import java.util.List;

/**
 * 游戏广告统一基类
 */
public class BaseAdActivity extends GameActivity
        implements ConfigPreferences.KeyChangeCallback{

    /**
     * Holds the subclass layout inside activity_base; the ad view is its sibling in that same base
     * layout.
     */
    private FrameLayout contentFrame;
    /**
     * Assigned only inside setContentView(int), so a subclass must call that method before
     * onResume or onPause run, or those forwards will fail.
     */
    VirgoAutoView adView;

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(R.layout.activity_base);

        contentFrame = (FrameLayout) findViewById(R.id.activity_base);
        adView = (VirgoAutoView) findViewById(R.id.virgo_view);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with contentFrame as parent but attachToRoot false lets the child's root
        // layout params resolve as FrameLayout params before addView attaches it.
        View child = inflater.inflate(layoutResId, contentFrame, false);

        contentFrame.addView(child);

            // The banner template is built here, before the orientation and ads checks, so the ad
            // view has its views bound even when no ad is loaded.
            ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ad_banner_layout,null);
            ImageView iconView = (ImageView) root.findViewById(R.id.image);
            TextView actionButton = (TextView) root.findViewById(R.id.call_to_action);
            TextView titleView = (TextView) root.findViewById(R.id.title);
            TextView messgaeView = (TextView) root.findViewById(R.id.desc);

            adView.withContainerView(root);
            adView.withCtaView(actionButton);
            adView.withTitleView(titleView);
            adView.withSubTitleView(messgaeView);
            adView.withImageView(iconView);

        // In landscape or with ads disabled, nothing is loaded and the ad view keeps whatever
        // visibility the base layout gives it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && NoAdsStatus.getInstance().hasAds()) {
            adView.loadAd(4, new IAdLoadListener() {
                @Override
                public void onAdLoaded(List<VNativeAd> ads) {
                    // onError does nothing, so a failed load leaves the banner in its
                    // layout-defined state and setAdVisible is not called.
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                        setAdVisible(true);
                    }
                }

                @Override
                public void onError(AdException error) {
                }
            });
        }
        ConfigPreferences.getInstance().registerListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConfigPreferences.getInstance().unregisterListener(this);
    }

    /**
     * Empty hook that subclasses override to adjust their own layout; it is called with true after
     * an ad loads and with false when the config hides the banner.
     */
    protected void setAdVisible(boolean visible) {
    }

    @Override
    public void onChanged(ConfigPreferences.PreferenceKey<?> key) {
        // Only the "bpras" key holding the int 2 hides the banner; any other value leaves it as it
        // is, and nothing here shows it again.
        if (key.matches("bpras")
                && ConfigPreferences.getInstance().getIntDefault("bpras")
                == 2 ) {
            if (adView != null) {
                adView.onPause();
                adView.setVisibility(View.GONE);
                setAdVisible(false);
            }
        }
    }
}
