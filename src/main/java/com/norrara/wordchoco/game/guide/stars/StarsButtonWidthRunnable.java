/*
 * Layout callback for StarsRewardGuideActivity that sets the continue button's width to its
 * measured width plus 20 dp. It needs getWidth() after layout, so the activity registers it as a
 * global layout listener.
 */
package com.norrara.wordchoco.game.guide.stars;

import android.widget.FrameLayout;

import com.norrara.wordchoco.utils.DeviceInfo;

final class StarsButtonWidthRunnable implements Runnable {
    private StarsRewardGuideActivity activity;

    StarsButtonWidthRunnable(StarsRewardGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.gotItButton.getLayoutParams();
        layoutParams.width = activity.gotItButton.getWidth()+DeviceInfo.dpToPx(activity, 20);
        activity.gotItButton.setLayoutParams(layoutParams);
    }
}
