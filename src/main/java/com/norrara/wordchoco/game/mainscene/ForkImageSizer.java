package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

import com.norrara.wordchoco.utils.UiUtils;

final class ForkImageSizer implements Runnable {
    private MainSceneActivity activity;

    ForkImageSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        int baseWidth;
        if (UiUtils.hasSoftNavigationBar(this.activity)) {
            baseWidth = activity.screenWidth;
        } else {
            baseWidth = activity.screenPaddingBase;
        }
        FrameLayout.LayoutParams forkParams = (FrameLayout.LayoutParams) this.activity.forkImage.getLayoutParams();
        // Top margin, height and width are 62.5%, 22.3% and 6.7% of the base; a base of 1280 gives
        // 800, 285 and 85 px.
        forkParams.topMargin = (int) (0.625f * ((float) baseWidth));
        forkParams.height = (int) (0.223f * ((float) baseWidth));
        forkParams.width = (int) (0.067f * ((float) baseWidth));
        this.activity.forkImage.setLayoutParams(forkParams);
    }
}
