package com.norrara.wordchoco.game.mainscene;

import com.norrara.wordchoco.utils.TypewriterUtils;

final class GuideTalkTypewriter implements Runnable {
    private MainSceneActivity activity;

    GuideTalkTypewriter(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        // Reuses guideSpannable and spanHelper from GuideStep2Typewriter, which must run first;
        // flag is true here.
        TypewriterUtils.animateTypewriter(this.activity.guideSpannable, this.activity.talkText, this.activity.spanHelper, true);
    }
}
