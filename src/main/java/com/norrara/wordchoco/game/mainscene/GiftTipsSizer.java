package com.norrara.wordchoco.game.mainscene;

import android.widget.LinearLayout;

final class GiftTipsSizer implements Runnable {
    private MainSceneActivity activity;

    GiftTipsSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.activity.giftTips.getLayoutParams();
        // At 1280 px this is 66 by 55 px after truncation.
        layoutParams.width = (int) (0.052f * ((float) activity.screenWidth));
        layoutParams.height = (int) (0.043f * ((float) activity.screenWidth));
        this.activity.giftTips.setLayoutParams(layoutParams);
    }
}
