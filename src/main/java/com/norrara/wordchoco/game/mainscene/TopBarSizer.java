package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class TopBarSizer implements Runnable {
    private MainSceneActivity activity;

    TopBarSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) this.activity.topLayout.getLayoutParams();
        // Height is 6% of screen width, e.g. 1280 px gives 76.
        topLayoutParams.height = (int) (((double) activity.screenWidth) * 0.06d);
        // MATCH_PARENT replaces whatever width the params held before.
        topLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        this.activity.topLayout.setLayoutParams(topLayoutParams);
    }
}
