/*
 * Layout callback for SpecialLineGuide that sets the talk bubble's top margin to 28% of the
 * guide's screenHeight field, truncated; for example, 1080 gives 302 px.
 */
package com.norrara.wordchoco.game.guide.special;

import android.widget.FrameLayout;

final class SpecialTalkMarginRunnable implements Runnable {
    private SpecialLineGuide guide;

    SpecialTalkMarginRunnable(SpecialLineGuide guide) {
        this.guide = guide;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guide.guideTalkLayout.getLayoutParams();
        layoutParams.topMargin = (int) (guide.screenHeight*0.28);
        guide.guideTalkLayout.setLayoutParams(layoutParams);
    }
}
