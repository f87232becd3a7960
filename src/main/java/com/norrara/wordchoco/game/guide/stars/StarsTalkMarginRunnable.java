/*
 * Layout callback for StarsRewardGuideActivity that sets the talk bubble's top margin to 40% of
 * the height captured at construction, truncated; for example, 1920 gives 768 px.
 */
package com.norrara.wordchoco.game.guide.stars;

import android.widget.FrameLayout;

final class StarsTalkMarginRunnable implements Runnable {
    private StarsRewardGuideActivity activity;
    private int screenHeight;

    StarsTalkMarginRunnable(StarsRewardGuideActivity activity, int screenHeight) {
        this.activity = activity;
        this.screenHeight = screenHeight;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.guideTalkLayout.getLayoutParams();
        layoutParams.topMargin = (int) (screenHeight*0.4);
        activity.guideTalkLayout.setLayoutParams(layoutParams);
    }
}
