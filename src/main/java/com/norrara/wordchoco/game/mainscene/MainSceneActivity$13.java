package com.norrara.wordchoco.game.mainscene;

final class MainSceneActivity$13 implements Runnable {
    private MainSceneActivity activity;

    MainSceneActivity$13(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        // Offset of the touch layer inside its parent; nothing is passed while lettersView is
        // null.
        int[] location = new int[]{this.activity.touchLayer.getLeft(), this.activity.touchLayer.getTop()};
        if (this.activity.lettersView != null) {
            this.activity.lettersView.setTouchLocationDelta(location);
        }
    }
}
