package com.norrara.wordchoco.game.mainscene;

import android.view.View;

import com.norrara.wordchoco.game.mainscene.widget.TopWindowView;
import com.norrara.wordchoco.utils.ViewOverlay;

final class BirdToTopOverlayProvider implements ViewOverlay.ViewProvider {
    BirdToTopOverlayProvider() {
    }

    @Override
    public final View createOverlay(View target) {
        // Creates a new TopWindowView on the target's context whenever an overlay is built.
        return new TopWindowView(target.getContext());
    }
}
