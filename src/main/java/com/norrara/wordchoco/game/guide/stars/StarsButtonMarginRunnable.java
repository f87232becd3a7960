/*
 * Layout callback for StarsRewardGuideActivity that sets the continue button's bottom margin to
 * 19% of the height captured at construction, truncated to pixels; for example, 1920 gives 364.8,
 * stored as 364.
 */
package com.norrara.wordchoco.game.guide.stars;

import android.widget.FrameLayout;

final class StarsButtonMarginRunnable implements Runnable {
    private StarsRewardGuideActivity activity;
    private int screenHeight;

    StarsButtonMarginRunnable(StarsRewardGuideActivity activity, int screenHeight) {
        this.activity = activity;
        this.screenHeight = screenHeight;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.gotItButton.getLayoutParams();
        layoutParams.bottomMargin = (int) (screenHeight*0.19);
        activity.gotItButton.setLayoutParams(layoutParams);
    }
}
