package com.norrara.wordchoco.game.mainscene;

import android.view.View;

import com.norrara.wordchoco.game.mainscene.widget.TopWindowView;
import com.norrara.wordchoco.utils.ViewOverlay;

final class CoinsBackOverlayProvider implements ViewOverlay.ViewProvider {
    CoinsBackOverlayProvider() {
    }

    @Override
    public final View createOverlay(View target) {
        // Each overlay gets a new TopWindowView built on the target view's context.
        return new TopWindowView(target.getContext());
    }
}
