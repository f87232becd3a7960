/*
 * Layout callback for SpecialLineGuide that widens the continue button to its current measured
 * width plus 20 dp. It reads getWidth(), so it is handed to UiUtils.addGlobalLayoutListener rather
 * than run before layout.
 */
package com.norrara.wordchoco.game.guide.special;

import android.widget.FrameLayout;

import com.norrara.wordchoco.utils.DeviceInfo;

final class SpecialButtonWidthRunnable implements Runnable {
    private SpecialLineGuide guide;

    SpecialButtonWidthRunnable(SpecialLineGuide guide) {
        this.guide = guide;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guide.gotItButton.getLayoutParams();
        layoutParams.width = guide.gotItButton.getWidth()+ DeviceInfo.dpToPx(guide.getActivity(), 20);
        guide.gotItButton.setLayoutParams(layoutParams);
    }
}
