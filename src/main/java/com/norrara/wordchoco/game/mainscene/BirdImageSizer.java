/*
 * Sizes the bird image as a square whose side is 3% of the activity's screenWidth, applied through
 * its LinearLayout params when run.
 */
package com.norrara.wordchoco.game.mainscene;

import android.widget.LinearLayout;

final class BirdImageSizer implements Runnable {
    private MainSceneActivity activity;

    BirdImageSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        LinearLayout.LayoutParams birdParams = (LinearLayout.LayoutParams) this.activity.birdImage.getLayoutParams();
        // Both sides use the same product, truncated by the int cast, so a 1280 px width gives 38
        // px.
        birdParams.width = (int) (0.03f * ((float) activity.screenWidth));
        birdParams.height = (int) (0.03f * ((float) activity.screenWidth));
        this.activity.birdImage.setLayoutParams(birdParams);
    }
}
