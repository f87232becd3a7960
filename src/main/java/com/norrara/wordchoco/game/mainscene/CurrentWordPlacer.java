package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class CurrentWordPlacer implements Runnable {
    private MainSceneActivity activity;

    CurrentWordPlacer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams wordParams = (FrameLayout.LayoutParams) this.activity.currentWordView.getLayoutParams();
        // A 1280 px width gives 600 px (600.32 truncated).
        wordParams.topMargin = (int) (0.469f * ((float) activity.screenWidth));
        this.activity.currentWordView.setLayoutParams(wordParams);
    }
}
