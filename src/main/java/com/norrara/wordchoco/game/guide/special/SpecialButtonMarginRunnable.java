/*
 * Layout callback for SpecialLineGuide that lifts the continue button by setting its bottom margin
 * to five percent of the guide's screenHeight field, truncated to whole pixels; for example, 1080
 * gives 54.
 */
package com.norrara.wordchoco.game.guide.special;

import android.widget.FrameLayout;

final class SpecialButtonMarginRunnable implements Runnable {
    private SpecialLineGuide guide;

    SpecialButtonMarginRunnable(SpecialLineGuide guide) {
        this.guide = guide;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guide.gotItButton.getLayoutParams();
        layoutParams.bottomMargin = (int) (guide.screenHeight *0.05);
        guide.gotItButton.setLayoutParams(layoutParams);
    }
}
