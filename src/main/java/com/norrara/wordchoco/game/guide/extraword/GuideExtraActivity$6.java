package com.norrara.wordchoco.game.guide.extraword;

import android.animation.Animator;

import com.norrara.wordchoco.utils.TypewriterUtils;

/**
 * Starts typing the talk text once the slide-in animation ends. The other callbacks do nothing.
 */
final class GuideExtraActivity$6 implements Animator.AnimatorListener {
    private GuideExtraActivity activity;

    GuideExtraActivity$6(GuideExtraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Runs only after talkLayout reaches translationX 0, so the text types into a bubble that
        // is already in place.
        TypewriterUtils.animateTypewriter(activity.talkSpannable, activity.talkText, activity.talkSpans, true);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
