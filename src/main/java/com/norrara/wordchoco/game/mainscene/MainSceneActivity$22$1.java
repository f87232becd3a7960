package com.norrara.wordchoco.game.mainscene;

import com.norrara.wordchoco.game.mainscene.widget.TopWindowView;
import com.norrara.wordchoco.game.mainscene.words.GuideHelper;

/**
 * Posted 800 ms after the plate starts rising in MainSceneActivity$22, when that slide has
 * finished.
 */
final class MainSceneActivity$22$1 implements Runnable {
    final MainSceneActivity$22 parent;

    MainSceneActivity$22$1(MainSceneActivity$22 parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (this.parent.activity.lettersView != null) {
            this.parent.activity.lettersView.startSlideInShuffleAnimation(new TopWindowView.AnimationListener() {
                private MainSceneActivity$22$1 outer;

                {
                    this.outer = MainSceneActivity$22$1.this;
                }

                @Override
                public final void onAnimationStart() {
                }

                @Override
                public final void onAnimationEnd() {
                    // Unlike MainSceneActivity$21, this path leaves the hands shown and posts no
                    // idle timer.
                    this.outer.parent.activity.setButtonListeners();
                    GuideHelper.getInstance();
                    GuideHelper.tryShowPlayGuide();
                }
            });
        }
    }
}
