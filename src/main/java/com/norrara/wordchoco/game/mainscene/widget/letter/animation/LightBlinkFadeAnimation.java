/*
 * Chains three ValueAnimators over a letter group: a blink of the last node and the view's light,
 * then a fade-out of node copies, then a fade-in to the nodes from layoutFromData. Each end
 * callback starts the next animator. start(listener) runs only the two fades, toward the
 * layoutRelaxed nodes. Listener entry 0 gets the blink's start and end, entry 1 gets the fade-in's
 * end, and the fields hold the animators so stop can cancel them. Here the blink's end starts
 * fadeOut before notifying entry 0, and the fade-in's end notifies entry 1 before the final
 * layout.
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

public final class LightBlinkFadeAnimation extends LetterAnimator {
    /**
     * Every start call overwrites these fields, so stop only sees the animators from the most
     * recent call.
     */
    private ValueAnimator blink = null;
    private ValueAnimator fadeOut = null;
    private ValueAnimator fadeIn = null;

    public LightBlinkFadeAnimation(LetterView v, LetterLayout layout, LetterLayout.LayoutHost host) {
        super(v, layout, host);
    }

    @Override
    public void startWithListeners(List<AnimationListener> listeners) {
        // This is the group's own list, not a copy; the blink and the final fade-in layout both
        // act on it.
        final List<LetterNode> nodes = group.getLetterNodeList();

        // Runs for 1500 ms after a 1000 ms delay; the value is scaled by 3 below to produce three
        // ramps.
        blink = ValueAnimator.ofFloat(0f, 1f);
        blink.setDuration(1500);
        blink.setStartDelay(1000);
        blink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                // Worked example: a value of 0.1 becomes 0.3, takes the first branch and gives
                // (int)(255 * 0.3) = 76; a value of 0.5 becomes 1.5, takes the middle branch and
                // gives 127.
                alpha *= 3;
                // Only the last node blinks, so the list must hold at least one element for
                // get(size - 1).
                LetterNode node = nodes.get(nodes.size() - 1);
                if (alpha <= 1) {
                    node.setAlpha((int) (255 * alpha));
                    // The view's light alpha follows the node's alpha, skipped once stop has
                    // cleared view.
                    if (view != null) view.setLightAlpha((int) (255 * alpha));
                } else if (alpha <= 2) {
                    node.setAlpha((int) (255 * (2 - alpha)));
                    if (view != null) view.setLightAlpha((int) (255 * (2 - alpha)));
                } else if (alpha <= 3) {
                    node.setAlpha((int) (255 * (alpha - 2)));
                    if (view != null) view.setLightAlpha((int) (255 * (alpha - 2)));
                }
                if (view != null) view.postInvalidate();
            }
        });
        blink.addListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A null list or a missing entry 0 falls into the catch, so no start callback is
                // made.
                AnimationListener lis = null;
                try {
                    lis = listeners.get(0);
                } catch (Exception ex) {}
                if (lis != null) lis.onAnimationStart(animation);

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets the node to full alpha and starts fadeOut before entry 0 is notified, so
                // that listener runs with the fade-out already under way.
                nodes.get(nodes.size() - 1).setAlpha(255);
                if (view != null) view.postInvalidate();
                fadeOut.start();
                AnimationListener lis = null;
                try {
                    lis = listeners.get(0);
                } catch (Exception ex) {}
                if (lis != null) lis.onAnimationEnd(animation);
            }
        });

        // The snapshot is taken before layoutFromData() runs below, so the fade-out works on these
        // copies.
        final List<LetterNode> nodeList = new ArrayList<>();
        for(LetterNode node : group.getLetterNodeList()) {
            nodeList.add(node.copy());
        }

        // Fade Out
        fadeOut = ValueAnimator.ofFloat(0f, 1f);
        fadeOut.setDuration(300);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // The layoutNodes arguments drop from 1 to 0, decelerating toward the end.
                layoutNodes((1 - progress), 1 - progress, nodeList);
            }
        });
        fadeOut.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The last frame is pinned at 0, and only then does the fade-in begin.
                layoutNodes(0, 0, nodeList);
                if (fadeIn != null) fadeIn.start();
            }
        });


        // The target layout is computed up front, once per call.
        final List<LetterNode> newNodes = layout.layoutFromData();
        // Fade In
        fadeIn = ValueAnimator.ofFloat(0f, 1f);
        fadeIn.setDuration(500);
        fadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                layoutNodes(progress, progress, newNodes);
            }
        });
        fadeIn.setInterpolator(android.support.constraint.a.a.e.overshootInterpolator());
        fadeIn.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Entry 1 hears the end before the last layoutNodes call, which lays out the live
                // list from the top rather than newNodes.
                AnimationListener lis = null;
                try {
                    lis = listeners.get(1);
                } catch (Exception ex) {}
                if (lis != null) lis.onAnimationEnd(animation);
                layoutNodes(1, 1, nodes);
            }
        });

        // When the layout reports ready, the view fades from 0 to 1 over 1000 ms; otherwise it is
        // fully opaque at once. Visibility is left as the caller set it.
        if (layout.isReady()) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(1000);
        } else {
            view.setAlpha(1f);
        }
        blink.start();
    }

    @Override
    public void start(final AnimationListener listener) {
        // The listener is called directly here, so it must be non-null, and it receives null as
        // its Animator argument.
        listener.onAnimationStart(null);


        // Fades copies of the current nodes out and the layoutRelaxed nodes in, 300 ms each, with
        // no blink.
        final List<LetterNode> newNodes = layout.layoutRelaxed();
        final List<LetterNode> nodes = new ArrayList<>();
        for(LetterNode node : group.getLetterNodeList()) {
            nodes.add(node.copy());
        }

        // Fade Out
        fadeOut = ValueAnimator.ofFloat(0f, 1f);
        fadeOut.setDuration(300);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                layoutNodes((1 - progress), 1 - progress, nodes);
            }
        });
        fadeOut.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layoutNodes(0, 0, nodes);
                if (fadeIn != null) fadeIn.start();
            }
        });

        // Fade In
        fadeIn = ValueAnimator.ofFloat(0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                layoutNodes(progress, progress, newNodes);
            }
        });
        fadeIn.setInterpolator(android.support.constraint.a.a.e.overshootInterpolator());
        fadeIn.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The sequence ends at progress 1 on newNodes before the listener's end callback.
                layoutNodes(1, 1, newNodes);
                if (listener != null) listener.onAnimationEnd(animation);
            }
        });

        fadeOut.start();
    }

    @Override
    public void stop() {
        // Only started or running animators are cancelled. Because listeners are removed after
        // cancel, their end callbacks still fire during the cancel.
        if (blink != null && blink.isStarted()) {
            // Cancelling blink runs its end callback, which calls fadeOut.start() before the
            // fadeOut check below is reached.
            blink.cancel();
            blink.removeAllUpdateListeners();
            blink.removeAllListeners();
        }
        if (fadeOut != null && fadeOut.isRunning()) {
            fadeOut.cancel();
            fadeOut.removeAllUpdateListeners();
            fadeOut.removeAllListeners();
        }
        if (fadeIn != null && fadeIn.isRunning()) {
            fadeIn.cancel();
            fadeIn.removeAllUpdateListeners();
            fadeIn.removeAllListeners();
        }
        // Update listeners null-check view, so frames from any animator left attached skip their
        // view calls.
        view = null;
    }
}
