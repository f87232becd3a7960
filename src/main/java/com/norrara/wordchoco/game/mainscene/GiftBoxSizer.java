package com.norrara.wordchoco.game.mainscene;

import android.widget.LinearLayout;

final class GiftBoxSizer implements Runnable {
    private MainSceneActivity activity;

    GiftBoxSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.activity.giftBox.getLayoutParams();
        // At 1280 px this gives 115 by 131 px after truncation.
        layoutParams.width = (int) (0.0906f * ((float) activity.screenWidth));
        layoutParams.height = (int) (0.103f * ((float) activity.screenWidth));
        this.activity.giftBox.setLayoutParams(layoutParams);
    }
}
