package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class MainSceneActivity$8 implements Runnable {
    private MainSceneActivity activity;

    MainSceneActivity$8(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.activity.hintLayout.getLayoutParams();
        // Same as shuffleLayout: WRAP_CONTENT height, 10% width, and the top at 56%, just under
        // the hint button.
        layoutParams.height = -2;
        layoutParams.width = (int) (((double) activity.screenWidth) * 0.1d);
        layoutParams.topMargin = (int) (((float) activity.screenWidth) * 0.56f);
        this.activity.hintLayout.setLayoutParams(layoutParams);
    }
}
