/*
 * Declares a single-method callback, onComplete, with no arguments and no result.
 */
package com.norrara.wordchoco.game.mainscene.widget;

public interface AnimationCallback {
    void onComplete();
}
