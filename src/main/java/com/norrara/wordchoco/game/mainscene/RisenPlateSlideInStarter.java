package com.norrara.wordchoco.game.mainscene;

import com.norrara.wordchoco.game.mainscene.widget.TopWindowView;
import com.norrara.wordchoco.game.mainscene.words.GuideHelper;

/**
 * Posted 800 ms after the plate starts rising in PlateRiser, when that slide has
 * finished.
 */
final class RisenPlateSlideInStarter implements Runnable {
    final PlateRiser parent;

    RisenPlateSlideInStarter(PlateRiser parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (this.parent.activity.lettersView != null) {
            this.parent.activity.lettersView.startSlideInShuffleAnimation(new TopWindowView.AnimationListener() {
                private RisenPlateSlideInStarter outer;

                {
                    this.outer = RisenPlateSlideInStarter.this;
                }

                @Override
                public final void onAnimationStart() {
                }

                @Override
                public final void onAnimationEnd() {
                    // Unlike LettersSlideInStarter, this path leaves the hands shown and posts no
                    // idle timer.
                    this.outer.parent.activity.setButtonListeners();
                    GuideHelper.getInstance();
                    GuideHelper.tryShowPlayGuide();
                }
            });
        }
    }
}
