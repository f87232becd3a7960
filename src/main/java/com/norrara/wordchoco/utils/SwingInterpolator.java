/*
 * Eases as t²(2t − 1), dipping slightly below 0 before t = 0.5 and ending at 1.
 */
package com.norrara.wordchoco.utils;

import android.view.animation.Interpolator;

public final class SwingInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(float t) {
        final float x = 2 * t - 1.0f;
        return (float)Math.pow(t, 2) * x;
    }
}
