package com.norrara.wordchoco.game.mainscene;

import com.norrara.wordchoco.utils.TypewriterUtils;

final class MainSceneActivity$28 implements Runnable {
    private MainSceneActivity activity;

    MainSceneActivity$28(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        // Reuses guideSpannable and spanHelper from MainSceneActivity$27, which must run first;
        // flag is true here.
        TypewriterUtils.animateTypewriter(this.activity.guideSpannable, this.activity.talkText, this.activity.spanHelper, true);
    }
}
