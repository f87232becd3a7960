package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class LevelTextPlacer implements Runnable {
    private MainSceneActivity activity;

    LevelTextPlacer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams levelParams = (FrameLayout.LayoutParams) this.activity.levelText.getLayoutParams();
        // Like the chapter text, it scales with screenHeight; a 720 px height gives 201 px (201.6
        // truncated).
        levelParams.leftMargin = (int) (((double) activity.screenHeight) * 0.28d);
        this.activity.levelText.setLayoutParams(levelParams);
    }
}
