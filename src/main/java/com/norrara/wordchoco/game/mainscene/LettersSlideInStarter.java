package com.norrara.wordchoco.game.mainscene;

import com.norrara.wordchoco.game.mainscene.widget.TopWindowView;
import com.norrara.wordchoco.game.mainscene.words.GuideHelper;

final class LettersSlideInStarter implements Runnable {
    final MainSceneActivity activity;

    LettersSlideInStarter(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        // With no lettersView nothing runs, so setButtonListeners is not called from here.
        if (this.activity.lettersView != null) {
            LettersSlideInStarter self = this;
            this.activity.lettersView.startSlideInShuffleAnimation(new TopWindowView.AnimationListener() {
                @Override
                public final void onAnimationStart() {
                }

                @Override
                public final void onAnimationEnd() {
                    self.activity.setButtonListeners();
                    MainSceneActivity.hideHands(self.activity);
                    // Removing before posting leaves a single pending idleRunnable.
                    self.activity.animHandler.removeCallbacks(self.activity.idleRunnable);
                    self.activity.animHandler.postDelayed(self.activity.idleRunnable, 15000);
                    GuideHelper.getInstance();
                    GuideHelper.tryShowPlayGuide();
                }
            });
        }
    }
}
