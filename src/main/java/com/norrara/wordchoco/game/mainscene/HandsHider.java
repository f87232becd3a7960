package com.norrara.wordchoco.game.mainscene;

import android.view.View;

final class HandsHider implements Runnable {
    private MainSceneActivity activity;

    HandsHider(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        MainSceneActivity.hideHands(this.activity);
        this.activity.handLeft.setVisibility(View.GONE);
        this.activity.handRight.setVisibility(View.GONE);
        // Removing first leaves a single pending idleRunnable on animHandler.
        this.activity.animHandler.removeCallbacks(this.activity.idleRunnable);
        this.activity.animHandler.postDelayed(this.activity.idleRunnable, 15000);
    }
}
