package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class BirdLayoutSizer implements Runnable {
    private MainSceneActivity activity;

    BirdLayoutSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams birdLayoutParams = (FrameLayout.LayoutParams) this.activity.birdLayout.getLayoutParams();
        // For a 1280 px width this gives 133 by 38 px and a 189 px bottom margin, each truncated
        // by the int cast.
        birdLayoutParams.width = (int) (0.104f * ((float) activity.screenWidth));
        birdLayoutParams.height = (int) (0.03f * ((float) activity.screenWidth));
        birdLayoutParams.bottomMargin = (int) (((float) activity.screenWidth) * 0.148f);
        this.activity.birdLayout.setLayoutParams(birdLayoutParams);
    }
}
