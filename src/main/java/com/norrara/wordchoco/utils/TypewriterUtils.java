/*
 * Runs a typewriter effect on a TextView by animating the alpha of a group of per-character color
 * spans from 0 to 1, and builds such spans from color ranges. animateTypewriter keeps at most one
 * animator per view by storing it in the view's tag and cancelling a running earlier one before
 * starting. On each frame, ALPHA_PROPERTY's setter passes the value to the group, and the update
 * listener sets the text again so the view redraws. createSpanGroup attaches one span per
 * character to the text and returns a SpanState holding them.
 */
package com.norrara.wordchoco.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Property;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.utils.span.MutableForegroundColorSpan;
import com.norrara.wordchoco.utils.span.SpanGroup;
import com.norrara.wordchoco.utils.span.SpanState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class TypewriterUtils {

    public static void animateTypewriter(final SpannableString text, final TextView view, SpanGroup spanState, final boolean playSound, int duration) {
        // clearAnimation stops only a view Animation; a property animator from an earlier call is
        // handled through the tag below.
        view.clearAnimation();

        Object tag = view.getTag();
        if (tag != null && tag instanceof ObjectAnimator) {
            ObjectAnimator objectAnimator = (ObjectAnimator) tag;
            // An animator that has not started or has already ended is left as is, but the tag is
            // cleared either way.
            if (objectAnimator.isStarted()) {
                objectAnimator.cancel();
                objectAnimator.removeAllListeners();
                objectAnimator.removeAllUpdateListeners();
            }

            view.setTag(null);
        }

        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // The property's setter forwards each frame's value, from 0 to 1, to spanState.setAlpha.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(spanState, ALPHA_PROPERTY, 0.0f, 1.0f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (playSound) {
                    SoundManager.getInstance().playEffect(App.getInstance(), R.raw.man_sigh);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Setting the same spannable again makes the TextView lay out and redraw with the
                // span values changed in this frame.
                view.setText(text);
            }
        });
        animator.setInterpolator(linearInterpolator);
        animator.setDuration(duration);
        // With the default 1500 ms duration, the text is fully shown about 1.8 s after start().
        animator.setStartDelay(300);

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Stops the animator when the view leaves the window, so it no longer updates a
                // detached view.
                animator.cancel();
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
            }
        });

        // Stored so the next call on this view can find and cancel it.
        view.setTag(animator);
        animator.start();
    }

    public static void animateTypewriter(final SpannableString text, final TextView view, SpanGroup spanState, final boolean playSound) {
        animateTypewriter(text, view, spanState, playSound, 1500);
    }

    /**
     * The main scene's form: types {@code text} into {@code view} with the man's sigh.
     */
    public static void typewrite(TextView view, SpannableString text, SpanGroup spanGroup) {
        animateTypewriter(text, view, spanGroup, true);
    }

    public static SpanState createSpanGroup(int spanCount, SparseArray<HashMap<Integer, Integer>> falseRange, int falseColor, SpannableString text) {
        SpanState spanState = new SpanState();

        // Inclusive bound: spanCount + 1 spans cover positions 0..spanCount, so the text must have
        // at least spanCount + 1 characters or setSpan throws.
        for (int i = 0 ; i <= spanCount; i++) {
            int color = falseColor;
            // The last range that covers this position decides its color.
            for (int idx=0; idx< falseRange.size(); idx++) {
                // falseRange maps a color to a map of start to inclusive end, and SparseArray
                // iterates its keys in ascending order. Example: {RED: {2 -> 4}}, falseColor GRAY,
                // spanCount 5 gives RED at 2, 3 and 4 and GRAY at 0, 1 and 5.
                int posColor = falseRange.keyAt(idx);
                HashMap<Integer, Integer> innerLevelRange = falseRange.valueAt(idx);

                Set<Integer> set = innerLevelRange.keySet();
                if (!set.isEmpty()) {
                    List<Integer> intList = new ArrayList<>();
                    intList.addAll(set);

                    boolean isFoundRange = false;
                    for (int level: intList) {
                        if (level > i) {
                            continue;
                        } else {
                            // Position i is in range when start <= i <= end; starts above i were
                            // already skipped.
                            if (innerLevelRange.get(level) >= i) {
                                isFoundRange = true;
                                break;
                            }
                        }
                    }

                    if (isFoundRange) {
                        color = posColor;
                    }
                }
            }

            MutableForegroundColorSpan mutableForegroundColorSpan = new MutableForegroundColorSpan(color);
            spanState.add(mutableForegroundColorSpan);
            // Each span covers exactly one character, so each position keeps its own span.
            text.setSpan(mutableForegroundColorSpan, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanState;
    }

    private static final Property<SpanGroup, Float> ALPHA_PROPERTY = new Property<SpanGroup, Float>(Float.class, "TYPE_WRITER_GROUP_ALPHA_PROPERTY") {
        @Override
        public Float get(SpanGroup state) {
            // Only the setter matters: the animator always gets explicit start and end values, so
            // this value is never used as a starting point.
            return 0f;
        }

        @Override
        public void set(SpanGroup state, Float alpha) {
            state.setAlpha(alpha);
        }
    };

}
