package com.norrara.wordchoco.game.guide.extraword;

import android.widget.FrameLayout;

/**
 * Places the talk bubble's top margin as a fraction of the full screen height.
 */
final class GuideExtraActivity$2 implements Runnable {
    private GuideExtraActivity activity;
    private int screenHeight;

    GuideExtraActivity$2(GuideExtraActivity activity, int i) {
        this.activity = activity;
        screenHeight = i;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.talkLayout.getLayoutParams();
        // For example, a 1920 px screen gives 441 px. The int cast truncates.
        layoutParams.topMargin = (int) (0.23 * screenHeight);
        activity.talkLayout.setLayoutParams(layoutParams);
    }
}
