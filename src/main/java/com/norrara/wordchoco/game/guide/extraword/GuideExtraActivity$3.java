package com.norrara.wordchoco.game.guide.extraword;

import android.widget.FrameLayout;

/**
 * Sets the got-it button's bottom margin as a fraction of the full screen height.
 */
final class GuideExtraActivity$3 implements Runnable {
    private GuideExtraActivity activity;
    private int screenHeight;

    GuideExtraActivity$3(GuideExtraActivity activity, int i) {
        this.activity = activity;
        screenHeight = i;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.gotItButton.getLayoutParams();
        // For example, a 1920 px screen gives 96 px.
        layoutParams.bottomMargin = (int) (0.05 * screenHeight);
        activity.gotItButton.setLayoutParams(layoutParams);
    }
}
