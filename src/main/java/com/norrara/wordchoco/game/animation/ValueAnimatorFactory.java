package com.norrara.wordchoco.game.animation;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

/**
 * Builds value animators for the widgets' colour fades.
 */
public final class ValueAnimatorFactory {

    private ValueAnimatorFactory() {
    }

    /**
     * Animates between two ARGB colours; the animated value is an Integer colour.
     */
    public static ValueAnimator createIntAnimator(int fromColor, int toColor) {
        return ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
    }
}
