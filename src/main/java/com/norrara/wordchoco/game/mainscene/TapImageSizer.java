package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class TapImageSizer implements Runnable {
    private MainSceneActivity activity;

    TapImageSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams tapParams = (FrameLayout.LayoutParams) this.activity.tapImage.getLayoutParams();
        // At 1000 px this gives 43 px high, 51 px wide, 39 px from the left and 150 px from the
        // bottom.
        tapParams.height = (int) (0.0439f * ((float) activity.screenWidth));
        tapParams.width = (int) (0.0517f * ((float) activity.screenWidth));
        tapParams.leftMargin = (int) (0.03915f * ((float) activity.screenWidth));
        tapParams.bottomMargin = (int) (0.15f * ((float) activity.screenWidth));
        this.activity.tapImage.setLayoutParams(tapParams);
    }
}
