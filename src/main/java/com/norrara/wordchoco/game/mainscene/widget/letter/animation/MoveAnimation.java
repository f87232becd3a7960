/*
 * Animates the group's regular letters in one of two ways. startWithListeners waits 200 ms, then
 * spreads the letters from the group center out to the data layout over 500 ms. start pulls them
 * from where they are into the center with rotation going to 0, then spreads them out to the
 * relaxed layout. Both finish by snapping to the exact end layout and reporting the end to the
 * listener; forwardAnimator is reassigned by whichever path runs last.
 */
package com.norrara.wordchoco.game.mainscene.widget.letter.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.norrara.wordchoco.game.mainscene.widget.letter.LetterNode;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterView;
import com.norrara.wordchoco.game.mainscene.widget.letter.layout.LetterLayout;
import com.norrara.wordchoco.utils.AnimationListener;

import java.util.ArrayList;
import java.util.List;

public final class MoveAnimation extends LetterAnimator
{
    private ValueAnimator forwardAnimator;

    private ValueAnimator backAnimator;

    public MoveAnimation(LetterView view, LetterLayout layout, LetterLayout.LayoutHost group)
    {
        super(view, layout, group);
    }

    @Override
    public void startWithListeners(final List<AnimationListener> listeners)
    {
        // Only the first listener is used; it may be null, but an empty list fails here since
        // nothing is caught.
        final AnimationListener listener = listeners.get(0);
        final List<LetterNode> startNodes = layout.layoutFromData();
        forwardAnimator = ValueAnimator.ofFloat(0, 1);
        forwardAnimator.setDuration(500);
        forwardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                float progress = (float) animator.getAnimatedValue();
                layoutNodes(progress, progress, startNodes);
            }
        });
        forwardAnimator.setInterpolator(android.support.constraint.a.a.e.overshootInterpolator());
        forwardAnimator.addListener(new AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Snap to the end state
                layoutNodes(1f, 1f, startNodes);
                if (listener != null)
                {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        // The start is reported at once, before the 200 ms delay runs out.
        if (listener != null)
        {
            listener.onAnimationStart(null);
        }
        forwardAnimator.setStartDelay(200);
        forwardAnimator.start();
    }

    @Override
    public void stop()
    {
        // Cancels only animators that are running or waiting on their start delay, then drops
        // their listeners.
        if (backAnimator != null && backAnimator.isRunning())
        {
            backAnimator.cancel();
            backAnimator.removeAllUpdateListeners();
            backAnimator.removeAllListeners();
        }
        // isStarted covers the start delay and also a forwardAnimator that a cancelled
        // backAnimator has just started through its end listener.
        if (forwardAnimator != null && forwardAnimator.isStarted())
        {
            forwardAnimator.cancel();
            forwardAnimator.removeAllUpdateListeners();
            forwardAnimator.removeAllListeners();
        }
        view = null;
    }

    @Override
    public void start(final AnimationListener listener)
    {
        final List<LetterNode> endNodes = layout.layoutRelaxed();
        // Snapshots current positions, since layoutNodes overwrites the live cells each frame and
        // the back phase needs fixed starting values.
        final List<LetterNode> copyNodes = new ArrayList<>();
        for (LetterNode node : group.getLetterNodeList())
        {
            copyNodes.add(node.copy());
        }
        backAnimator = ValueAnimator.ofFloat(0, 1);
        backAnimator.setDuration(300);
        backAnimator.setInterpolator(new DecelerateInterpolator());
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                float progress = (float) animator.getAnimatedValue();
                layoutNodes(1 - progress, 1 - progress, copyNodes);
            }
        });
        backAnimator.addListener(new AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Pins nodes exactly at the center with no rotation before forwardAnimator runs.
                layoutNodes(0, 0, copyNodes);
                if (forwardAnimator != null)
                {
                    forwardAnimator.start();
                }
            }
        });

        // Unlike startWithListeners, this forward phase has no start delay and lasts 300 ms.
        forwardAnimator = ValueAnimator.ofFloat(0, 1);
        forwardAnimator.setDuration(300);
        forwardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                float progress = (float) animator.getAnimatedValue();
                layoutNodes(progress, progress, endNodes);
            }
        });
        forwardAnimator.setInterpolator(android.support.constraint.a.a.e.overshootInterpolator());
        forwardAnimator.addListener(new AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Snap to the end state
                layoutNodes(1f, 1f, endNodes);
                if (listener != null)
                {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        backAnimator.start();
    }
}
