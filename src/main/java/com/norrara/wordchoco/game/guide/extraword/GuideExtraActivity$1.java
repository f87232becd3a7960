package com.norrara.wordchoco.game.guide.extraword;

import android.widget.FrameLayout;

import com.norrara.wordchoco.utils.DeviceInfo;

/**
 * Widens the got-it button by 20dp.
 */
final class GuideExtraActivity$1 implements Runnable {
    private GuideExtraActivity activity;

    GuideExtraActivity$1(GuideExtraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.gotItButton.getLayoutParams();
        // Uses the measured width, so this must run after layout. A width of 0 would leave the
        // button only 20dp wide.
        layoutParams.width = activity.gotItButton.getWidth() + DeviceInfo.dpToPx(activity, 20);
        activity.gotItButton.setLayoutParams(layoutParams);
    }
}
