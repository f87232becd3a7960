package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class ChapterTextPlacer implements Runnable {
    private MainSceneActivity activity;

    ChapterTextPlacer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams chapterParams = (FrameLayout.LayoutParams) this.activity.chapterText.getLayoutParams();
        // Scales with screenHeight rather than screenWidth; a 720 px height gives 108 px.
        chapterParams.leftMargin = (int) (((double) activity.screenHeight) * 0.15d);
        this.activity.chapterText.setLayoutParams(chapterParams);
    }
}
