package com.norrara.wordchoco.game.mainscene;

import android.widget.FrameLayout;

final class SettingButtonSizer implements Runnable {
    private MainSceneActivity activity;

    SettingButtonSizer(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams settingParams = (FrameLayout.LayoutParams) this.activity.settingButton.getLayoutParams();
        // Square settings button at 6% of screen width, the same as the top bar height set in
        // TopBarSizer.
        settingParams.height = (int) (((double) activity.screenWidth) * 0.06d);
        settingParams.width = (int) (((double) activity.screenWidth) * 0.06d);
        this.activity.settingButton.setLayoutParams(settingParams);
    }
}
