package com.norrara.wordchoco.game.mainscene;

final class TouchDeltaUpdater implements Runnable {
    private MainSceneActivity activity;

    TouchDeltaUpdater(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        // Both values are 0 until the touch layer has been laid out.
        int[] location = new int[]{this.activity.touchLayer.getLeft(), this.activity.touchLayer.getTop()};
        if (this.activity.lettersView != null) {
            this.activity.lettersView.setTouchLocationDelta(location);
        }
    }
}
