package com.norrara.wordchoco.game.mainscene;

import com.norrara.wordchoco.game.mainscene.widget.TopWindowView;
import com.norrara.wordchoco.utils.ViewOverlay;

/**
 * Hides the popup once its animation ends; the animation start is ignored.
 */
final class BirdMoveEndListener implements TopWindowView.AnimationListener {
    private ViewOverlay popup;

    BirdMoveEndListener(ViewOverlay popup) {
        this.popup=popup;
    }

    @Override
    public final void onAnimationStart() {
    }

    @Override
    public final void onAnimationEnd() {
        this.popup.hide();
    }
}
