package com.norrara.wordchoco.utils;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks all do nothing; subclasses override the ones they need.
 */
public abstract class AnimationListener extends AnimatorListenerAdapter {
}
