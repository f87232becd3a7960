package com.norrara.wordchoco.game.mainscene;

import android.view.View;

import com.norrara.wordchoco.game.mainscene.widget.TopWindowView;
import com.norrara.wordchoco.utils.ViewOverlay;

final class CoinsToTopOverlayProvider implements ViewOverlay.ViewProvider {
    CoinsToTopOverlayProvider() {
    }

    @Override
    public final View createOverlay(View target) {
        // Builds a new TopWindowView on the target view's context for each overlay.
        return new TopWindowView(target.getContext());
    }
}
