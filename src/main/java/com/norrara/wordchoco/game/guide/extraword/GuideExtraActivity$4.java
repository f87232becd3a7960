package com.norrara.wordchoco.game.guide.extraword;

import android.widget.FrameLayout;

import com.norrara.wordchoco.utils.DeviceInfo;

/**
 * Sizes the bubble from the screen height less the navigation bar.
 */
final class GuideExtraActivity$4 implements Runnable {
    private GuideExtraActivity activity;
    private boolean hasBannerAd;

    GuideExtraActivity$4(GuideExtraActivity activity, boolean z) {
        this.activity = activity;
        hasBannerAd = z;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.bubbleView.getLayoutParams();
        // For example, with 1800 px this gives 252 px wide and 273 px high.
        layoutParams.width = (int) (0.14f * activity.screenHeight);
        layoutParams.height = (int)(0.152f * activity.screenHeight);// 0.152f * screen_height
        if (hasBannerAd) {
            // Adds 36dp, the same distance the background moves up while the banner is shown.
            layoutParams.bottomMargin += DeviceInfo.dpToPx(activity, 36);
        }
        activity.bubbleView.setLayoutParams(layoutParams);
    }
}
