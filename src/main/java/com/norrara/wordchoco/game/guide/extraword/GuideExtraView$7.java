package com.norrara.wordchoco.game.guide.extraword;

import android.animation.Animator;

import com.norrara.wordchoco.utils.TypewriterUtils;

/**
 * Starts typing the bird's spelled word once its slide-in from the right ends.
 */
final class GuideExtraView$7 implements Animator.AnimatorListener {
    private GuideExtraView activity;

    GuideExtraView$7(GuideExtraView activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Uses false and 500, unlike the talk text's call with true.
        TypewriterUtils.animateTypewriter(activity.birdTalkSpannable, activity.birdTalkText, activity.birdTalkSpans, false, 500);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
