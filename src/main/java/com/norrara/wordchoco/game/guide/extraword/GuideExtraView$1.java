package com.norrara.wordchoco.game.guide.extraword;

import android.widget.FrameLayout;

import com.norrara.wordchoco.utils.DeviceInfo;

/**
 * Widens the got-it button by 20dp.
 */
final class GuideExtraView$1 implements Runnable {
    private GuideExtraView activity;

    GuideExtraView$1(GuideExtraView activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.gotItButton.getLayoutParams();
        // Uses the measured width, so this must run after layout.
        layoutParams.width = activity.gotItButton.getWidth() + DeviceInfo.dpToPx(activity.getActivity(), 20);
        activity.gotItButton.setLayoutParams(layoutParams);
    }
}
