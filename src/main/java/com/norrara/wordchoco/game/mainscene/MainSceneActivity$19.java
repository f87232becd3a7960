package com.norrara.wordchoco.game.mainscene;

import android.view.View;

import com.norrara.wordchoco.game.mainscene.widget.TopWindowView;
import com.norrara.wordchoco.utils.ViewOverlay;

final class MainSceneActivity$19 implements ViewOverlay.ViewProvider {
    MainSceneActivity$19() {
    }

    @Override
    public final View createOverlay(View target) {
        // Each overlay gets a new TopWindowView built on the target view's context.
        return new TopWindowView(target.getContext());
    }
}
