package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class PassButtonSizer implements Runnable {
    private MainSceneActivity activity;

    PassButtonSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.activity.passButton.getLayoutParams();
        // At 1000 px the side is 104 px and the bottom margin 43 px (43.75 truncated).
        layoutParams.height = (int) (0.104f * ((float) activity.screenWidth));
        layoutParams.width = (int) (0.104f * ((float) activity.screenWidth));
        layoutParams.bottomMargin = (int) (0.04375f * ((float) activity.screenWidth));
        this.activity.passButton.setLayoutParams(layoutParams);
    }
}
