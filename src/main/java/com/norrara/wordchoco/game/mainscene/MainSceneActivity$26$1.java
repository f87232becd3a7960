package com.norrara.wordchoco.game.mainscene;

final class MainSceneActivity$26$1 implements Runnable {
    private MainSceneActivity$26 owner;

    MainSceneActivity$26$1(MainSceneActivity$26 owner) {
        this.owner=owner;
    }

    @Override
    public final void run() {
        // Removes the transform view from rootLayout on a later main-loop pass.
        this.owner.activity.rootLayout.removeView(this.owner.view);
    }
}
