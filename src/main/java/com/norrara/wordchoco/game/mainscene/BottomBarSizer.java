package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class BottomBarSizer implements Runnable {
    private MainSceneActivity activity;

    BottomBarSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) this.activity.bottomLayout.getLayoutParams();
        // The margin is 4.15% of screenWidth minus the measured height, e.g. 53 - 60 = -7 at 1280
        // px with a 60 px height; getHeight is 0 before layout.
        bottomLayoutParams.bottomMargin = ((int) (((float) activity.screenWidth) * 0.0415f)) - this.activity.bottomLayout.getHeight();
        this.activity.bottomLayout.setMinimumWidth((int) (((float) activity.screenWidth) * 0.104f));
        this.activity.bottomLayout.setLayoutParams(bottomLayoutParams);
    }
}
