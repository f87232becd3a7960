/*
 * Random helpers for tilt angles, bounded ints and shuffled index arrays.
 */
package com.norrara.wordchoco.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public final class RandomUtils {
    private final Random random = new Random();

    public final float nextRandomAngle() {
        final float minAngle = Math.min(-15, 15);
        final float maxAngle = Math.max(-15, 15);

        // Uniform in [-15, 15): nextFloat lies in [0, 1) and is scaled by the span of 30.
        return minAngle + (maxAngle - minAngle) * random.nextFloat();
    }

    public final int nextRandomInt(int max) {
        return random.nextInt(max);
    }

    public static int randomIndexFromOne(int maxIndex) {
        int minIndex = 1;
        if (minIndex >= maxIndex) {
            return 0;
        } else {
            // Yields 1..maxIndex, e.g. maxIndex 4 gives abs(n) % 4 + 1; maxIndex 1 or less returns
            // 0.
            return Math.abs(new Random().nextInt()) % (maxIndex - minIndex + 1) + minIndex;
        }
    }

    public static Integer[] shuffledIndices(int max) {
        Integer[] indices = new Integer[max];
        for (int i = 0; i < max; i++) {
            indices[i] = i;
        }
        // Arrays.asList is backed by indices, so the shuffle reorders the array itself.
        Collections.shuffle(Arrays.asList(indices));
        return indices;
    }
}
