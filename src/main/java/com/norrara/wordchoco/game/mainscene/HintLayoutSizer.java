package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class HintLayoutSizer implements Runnable {
    private MainSceneActivity activity;

    HintLayoutSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.activity.hintLayout.getLayoutParams();
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = (int) (((double) activity.screenWidth) * 0.1d);
        // This sits ten points of screenWidth below the hint button's 46%; at 1280 px it is 716
        // px.
        layoutParams.topMargin = (int) (((float) activity.screenWidth) * 0.56f);
        this.activity.hintLayout.setLayoutParams(layoutParams);
    }
}
