package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class ShuffleButtonSizer implements Runnable {
    private MainSceneActivity activity;

    ShuffleButtonSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) this.activity.shuffleButton.getLayoutParams();
        // A 1000 px width gives a 100 px side and a 460 px top margin.
        buttonParams.height = (int) (((double) activity.screenWidth) * 0.1d);
        buttonParams.width = (int) (((double) activity.screenWidth) * 0.1d);
        buttonParams.topMargin = (int) (((float) activity.screenWidth) * 0.46f);
        this.activity.shuffleButton.setLayoutParams(buttonParams);
    }
}
