package com.norrara.wordchoco.game.guide.extraword;

import android.animation.Animator;

import com.norrara.wordchoco.utils.TypewriterUtils;

/**
 * Starts typing the talk text once the slide-in ends. The other callbacks do nothing.
 */
final class GuideExtraView$6 implements Animator.AnimatorListener {
    private GuideExtraView activity;

    GuideExtraView$6(GuideExtraView activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Runs only after talkLayout reaches translationX 0.
        TypewriterUtils.animateTypewriter(activity.talkSpannable, activity.talkText, activity.talkSpans, true);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
