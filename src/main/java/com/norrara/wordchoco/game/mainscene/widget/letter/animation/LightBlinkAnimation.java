/*
 * Plays a letter-group animation as a chain of ValueAnimators, where each animator's end callback
 * starts the next one. In the listener-list path, the last letter node and the view's light blink
 * first, then copies of the current nodes fade out, and then the nodes from layoutFromData fade
 * in. The single-listener path skips the blink and fades to the layoutRelaxed nodes instead. The
 * three fields keep the animators so stop can cancel whichever are under way. Callers' listeners
 * are looked up by index: entry 0 hears the blink's start and end, and entry 1 hears the fade-in's
 * end.
 */
package com.norrara.wordchoco.game.mainscene.widget.letter.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.norrara.wordchoco.game.mainscene.widget.letter.LetterNode;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterView;
import com.norrara.wordchoco.game.mainscene.widget.letter.layout.LetterLayout;
import com.norrara.wordchoco.utils.AnimationListener;

import java.util.ArrayList;
import java.util.List;

public final class LightBlinkAnimation extends LetterAnimator {
    /**
     * Each field is reassigned on every start call, so stop only reaches the animators built by
     * the latest call.
     */
    private ValueAnimator blink = null;
    private ValueAnimator fadeOut = null;
    private ValueAnimator fadeIn = null;

    public LightBlinkAnimation(LetterView v, LetterLayout layout, LetterLayout.LayoutHost host) {
        super(v, layout, host);
    }

    @Override
    public void startWithListeners(List<AnimationListener> listeners) {
        // This is the group's live list, not a copy: the blink changes alpha on its last element,
        // and the fade-in end lays out this same list.
        final List<LetterNode> nodes = group.getLetterNodeList();

        // Runs for 1500 ms after a 1000 ms delay; the 0..1 value is scaled to 0..3 below to give
        // three alpha ramps: up, down, up.
        blink = ValueAnimator.ofFloat(0f, 1f);
        blink.setDuration(1500);
        blink.setStartDelay(1000);
        blink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                // Worked example: a value of 0.5 becomes 1.5, takes the middle branch and gives
                // alpha (int)(255 * 0.5) = 127; a value of 0.9 becomes 2.7 and gives (int)(255 *
                // 0.7) = 178.
                alpha *= 3;
                // Only the last node blinks, so the list needs at least one element for get(size -
                // 1).
                LetterNode node = nodes.get(nodes.size() - 1);
                if (alpha <= 1) {
                    node.setAlpha((int) (255 * alpha));
                    // The view's light alpha mirrors the node's alpha; view is null after stop,
                    // which is why each view call is guarded.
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
                // A null list or a missing entry 0 is swallowed by the catch, leaving lis null and
                // skipping the callback.
                AnimationListener lis = null;
                try {
                    lis = listeners.get(0);
                } catch (Exception ex) {}
                if (lis != null) lis.onAnimationStart(animation);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationListener lis = null;
                try {
                    lis = listeners.get(0);
                } catch (Exception ex) {}
                // The caller's end callback runs before the node is reset to full alpha and before
                // fadeOut starts.
                if (lis != null) lis.onAnimationEnd(animation);
                // Forces 255 so the node ends fully opaque whatever value the last blink frame
                // produced.
                nodes.get(nodes.size() - 1).setAlpha(255);
                if (view != null) view.postInvalidate();
                fadeOut.start();
            }
        });

        // The copies are taken before layout.layoutFromData() runs below, so the fade-out animates
        // this snapshot rather than the group's own list.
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
                // Both float arguments of layoutNodes fall from 1 to 0 as progress rises, with the
                // DecelerateInterpolator shaping the rate.
                layoutNodes((1 - progress), 1 - progress, nodeList);
            }
        });
        fadeOut.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the last frame at exactly 0 and then hands control to the fade-in.
                layoutNodes(0, 0, nodeList);
                if (fadeIn != null) fadeIn.start();
            }
        });


        // The target nodes are computed once, before any animator in the chain starts.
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
                // The final layout uses nodes, the live list captured at the top, not newNodes;
                // only then is entry 1 told that the sequence ended.
                layoutNodes(1, 1, nodes);
                AnimationListener lis = null;
                try {
                    lis = listeners.get(1);
                } catch (Exception ex) {}
                if (lis != null) lis.onAnimationEnd(animation);
            }
        });

        // When the layout reports ready, the whole view also fades from 0 to 1 over 1000 ms
        // through its ViewPropertyAnimator, which starts on its own; otherwise it shows at full
        // alpha at once.
        if (layout.isReady()) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(1000);
        } else {
            view.setAlpha(1f);
        }
        view.setVisibility(View.VISIBLE);
        // Starting blink begins the chain; the fade-out and fade-in follow only through the end
        // callbacks.
        blink.start();
    }

    @Override
    public void start(final AnimationListener listener) {
        // Without the blink, this path fades copies of the current nodes out and the layoutRelaxed
        // nodes in, 300 ms each, then reports the end to the listener, which may be null.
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
                // Settles at progress 1 on newNodes, unlike the listener-list path, which finishes
                // on the group's list.
                layoutNodes(1, 1, newNodes);
                if (listener != null) listener.onAnimationEnd(animation);
            }
        });

        fadeOut.start();
    }

    @Override
    public void stop() {
        // Only started animators are cancelled, in chain order. Listeners are removed after cancel,
        // so the end callbacks triggered by cancel still run.
        if (blink != null && blink.isStarted()) {
            // Cancelling blink fires its end callback, which calls fadeOut.start(), so the next
            // check sees fadeOut started and cancels it; that end callback starts fadeIn in turn,
            // which the third check cancels.
            blink.cancel();
            blink.removeAllUpdateListeners();
            blink.removeAllListeners();
        }
        if (fadeOut != null && fadeOut.isStarted()) {
            fadeOut.cancel();
            fadeOut.removeAllUpdateListeners();
            fadeOut.removeAllListeners();
        }
        if (fadeIn != null && fadeIn.isStarted()) {
            fadeIn.cancel();
            fadeIn.removeAllUpdateListeners();
            fadeIn.removeAllListeners();
        }

        // Update listeners test view for null, so later frames from any animator still attached
        // skip their view calls.
        view = null;
    }
}
