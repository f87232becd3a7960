package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class ShuffleLayoutSizer implements Runnable {
    private MainSceneActivity activity;

    ShuffleLayoutSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.activity.shuffleLayout.getLayoutParams();
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = (int) (((double) activity.screenWidth) * 0.1d);
        // At 1000 px it is 100 px wide and 560 px down, 100 px below the shuffle button's margin.
        layoutParams.topMargin = (int) (((float) activity.screenWidth) * 0.56f);
        this.activity.shuffleLayout.setLayoutParams(layoutParams);
    }
}
