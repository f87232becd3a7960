package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class HintButtonSizer implements Runnable {
    private MainSceneActivity activity;

    HintButtonSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) this.activity.hintButton.getLayoutParams();
        // At 1280 px the side is 128 px and the top margin 588 px (588.8 truncated), the same
        // values ShuffleButtonSizer sets.
        buttonParams.height = (int) (((double) activity.screenWidth) * 0.1d);
        buttonParams.width = (int) (((double) activity.screenWidth) * 0.1d);
        buttonParams.topMargin = (int) (((float) activity.screenWidth) * 0.46f);
        this.activity.hintButton.setLayoutParams(buttonParams);
    }
}
