package com.norrara.wordchoco.game.mainscene;

import com.norrara.wordchoco.game.mainscene.widget.TopWindowView;
import com.norrara.wordchoco.utils.ViewOverlay;

/**
 * Hides the popup once its animation ends; the animation start is ignored.
 */
final class MainSceneActivity$18 implements TopWindowView.AnimationListener {
    private ViewOverlay popup;

    MainSceneActivity$18(ViewOverlay popup) {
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
