/*
 * Slide-in listener for StarsRewardGuideActivity. When the talk bubble's entry animation ends, it
 * starts the typewriter on the activity's talkText, using the spannable and span state built in
 * onCreate, with animation enabled. The other callbacks do nothing.
 */
package com.norrara.wordchoco.game.guide.stars;

import android.animation.Animator;

import com.norrara.wordchoco.utils.TypewriterUtils;

final class StarsSlideInListener implements Animator.AnimatorListener {
    private StarsRewardGuideActivity activity;

    StarsSlideInListener(StarsRewardGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        TypewriterUtils.animateTypewriter(activity.talkSpannable, activity.talkText, activity.spanHelper, true);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}
