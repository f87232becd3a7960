package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class CherryButtonSizer implements Runnable {
    private MainSceneActivity activity;

    CherryButtonSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.activity.cherryButton.getLayoutParams();
        // At 1280 px the side is 166 px (166.4 truncated) and the bottom margin 32 px.
        layoutParams.height = (int) (0.13f * ((float) activity.screenWidth));
        layoutParams.width = (int) (0.13f * ((float) activity.screenWidth));
        layoutParams.bottomMargin = (int) (((float) activity.screenWidth) * 0.025f);
        this.activity.cherryButton.setLayoutParams(layoutParams);
    }
}
