package com.norrara.wordchoco.game.mainscene;

final class ExtraTransformViewRemover implements Runnable {
    private ExtraTransformEndListener owner;

    ExtraTransformViewRemover(ExtraTransformEndListener owner) {
        this.owner=owner;
    }

    @Override
    public final void run() {
        // Removes the transform view from rootLayout on a later main-loop pass.
        this.owner.activity.rootLayout.removeView(this.owner.view);
    }
}
