package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class GiftLayoutSizer implements Runnable {
    private MainSceneActivity activity;

    GiftLayoutSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.activity.giftLayout.getLayoutParams();
        // A 1280 px width gives 51 px (51.968 truncated).
        layoutParams.bottomMargin = (int) (0.0406f * ((float) activity.screenWidth));
        this.activity.giftLayout.setLayoutParams(layoutParams);
    }
}
