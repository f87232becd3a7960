/*
 * Runs the bonus-letter sequence. startWithListeners fades the last extra node in, out and in
 * again, then flies every extra node from its own cell onto the matching cell of the data layout
 * while resizing and turning it. start pulls the regular letters into the group center and spreads
 * them out to the relaxed layout. The listener at index 0 hears the flash start and end, the one
 * at index 1 the end of the fly-in, or hears it at once when there are no extra nodes. stop
 * cancels whatever is active and clears view so callbacks stop requesting redraws.
 */
package com.norrara.wordchoco.game.mainscene.widget.letter.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import com.norrara.wordchoco.game.mainscene.widget.letter.LetterNode;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterView;
import com.norrara.wordchoco.game.mainscene.widget.letter.layout.LetterLayout;
import com.norrara.wordchoco.utils.AnimationListener;

import java.util.ArrayList;
import java.util.List;

public final class BonusAnimation extends LetterAnimator
{
    /**
     * Shared by both paths: startWithListeners and start each assign a new animator here, and it
     * is started from the end of the flash or of the back phase.
     */
    private ValueAnimator moveAnimator;

    private ValueAnimator backAnimator;

    private ValueAnimator flashAnimator;

    public BonusAnimation(LetterView view, LetterLayout layout, LetterLayout.LayoutHost group)
    {
        super(view, layout, group);
    }

    @Override
    public void startWithListeners(final List<AnimationListener> listeners)
    {
        final List<LetterNode> extraNodes = group.getExtraLetterNodeList();
        // With nothing to animate, listener 1 still gets an end call (with a null animator); a
        // null list or a list too short for index 1 is swallowed by the catch.
        if (extraNodes == null || extraNodes.isEmpty())
        {
            AnimationListener listener = null;
            try
            {
                listener = listeners.get(1);
            }
            catch (Exception ignored) { }
            if (listener != null)
            {
                listener.onAnimationEnd(null);
            }
            return;
        }

        // The flash waits 1000 ms, then runs 1500 ms, so each third (fade in, out, in) lasts 500
        // ms.
        flashAnimator = ValueAnimator.ofFloat(0, 1);
        flashAnimator.setDuration(1500);
        flashAnimator.setStartDelay(1000);
        flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Fades the last extra node in, out and in again
                float progress = (float) animation.getAnimatedValue();
                // Maps progress to 0..3 to pick the phase. Example: 0.5 becomes 1.5, the fade-out
                // branch, giving alpha (int)(0.5 * 255) = 127 for both the node and the view
                // light.
                progress *= 3;
                LetterNode node = extraNodes.get(extraNodes.size() - 1);
                if (progress <= 1f)
                {
                    node.setAlpha((int) (progress * 255));
                    if (view != null)
                    {
                        view.setLightAlpha((int) (progress * 255));
                    }
                }
                else if (progress <= 2f)
                {
                    node.setAlpha((int) ((2 - progress) * 255));
                    if (view != null)
                    {
                        view.setLightAlpha((int) ((2 - progress) * 255));
                    }
                }
                else if (progress <= 3f)
                {
                    node.setAlpha((int) ((progress - 2) * 255));
                    if (view != null)
                    {
                        view.setLightAlpha((int) ((progress - 2) * 255));
                    }
                }
                if (view != null)
                {
                    view.postInvalidate();
                }
            }
        });
        // The flash start is forwarded with a null animator.
        flashAnimator.addListener(new AnimationListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                AnimationListener listener = null;
                try
                {
                    listener = listeners.get(0);
                }
                catch (Exception ignored) { }
                if (listener != null)
                {
                    listener.onAnimationStart(null);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // moveAnimator is built further down this method before the flash is started, so
                // it exists when the flash ends; the fly-in starts before listener 0 hears the
                // end.
                if (moveAnimator != null)
                {
                    moveAnimator.start();
                }
                AnimationListener listener = null;
                try
                {
                    listener = listeners.get(0);
                }
                catch (Exception ignored) { }
                if (listener != null)
                {
                    listener.onAnimationEnd(animation);
                }
            }
        });

        // The data layout is indexed by extra-node position, so it must have at least as many
        // entries as there are extra nodes. Example: a data cell 60 wide and an extra cell 120
        // wide give scale 0.5; extraWidth is read now because the cells are changed in place
        // during the move.
        final List<LetterNode> startNodes = layout.layoutFromData();
        final List<PointF> deltas = new ArrayList<>();
        final List<Float> endAngles = new ArrayList<>();
        final float scale = startNodes.get(0).getCell().width() / extraNodes.get(0).getCell().width();
        final float extraWidth = extraNodes.get(0).getCell().width();

        int index = 0;
        // deltas is target center minus the extra node's current center; endAngles records each
        // extra node's rotation before any frame runs.
        for (LetterNode node : extraNodes)
        {
            float deltaX = startNodes.get(index).getCell().centerX() - node.getCell().centerX();
            float deltaY = startNodes.get(index).getCell().centerY() - node.getCell().centerY();
            deltas.add(new PointF(deltaX, deltaY));
            endAngles.add(node.getRotation());
            index++;
        }
        moveAnimator = ValueAnimator.ofFloat(0, 1);
        moveAnimator.setDuration(500);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float progress = (float) animation.getAnimatedValue();
                int index = 0;
                for (LetterNode node : extraNodes)
                {
                    RectF r = node.getCell();
                    RectF s = startNodes.get(index).getCell();
                    // Center is target center minus delta times (1 - progress): the node's own
                    // center at 0, the target center at 1. The square side is extraWidth times (1
                    // - (1 - scale) * progress); with 120, scale 0.5 and progress 0.5 it is 90.
                    // Height uses the width, so cells stay square.
                    float left = s.centerX() - deltas.get(index).x * (1 - progress)
                            - (extraWidth * (1 - (1 - scale) * progress) / 2);
                    float top = s.centerY() - deltas.get(index).y * (1 - progress)
                            - (extraWidth * (1 - (1 - scale) * progress) / 2);
                    float right = s.centerX() - deltas.get(index).x * (1 - progress)
                            + (extraWidth * (1 - (1 - scale) * progress) / 2);
                    float bottom = s.centerY() - deltas.get(index).y * (1 - progress)
                            + (extraWidth * (1 - (1 - scale) * progress) / 2);
                    r.left = left;
                    r.top = top;
                    r.right = right;
                    r.bottom = bottom;
                    // Passing the edited cell back through setCell moves the touch bounds with the
                    // node.
                    node.setCell(r);
                    float startAngle = startNodes.get(index).getRotation();
                    float endAngle = endAngles.get(index);
                    // At progress 0 this is the recorded rotation of the extra node, at 1 the
                    // rotation of the data node.
                    node.setRotation(startAngle - (startAngle - endAngle) * (1 - progress));
                    index++;
                }
                if (view != null)
                {
                    view.postInvalidate();
                }
            }
        });
        moveAnimator.addListener(new AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                AnimationListener listener = null;
                try
                {
                    listener = listeners.get(1);
                }
                catch (Exception ignored) { }
                if (listener != null)
                {
                    listener.onAnimationEnd(animation);
                }
                if (view != null)
                {
                    view.postInvalidate();
                }
            }
        });
        // When the layout is ready the view fades in over 1000 ms, the same span as the flash
        // start delay; otherwise it is shown fully at once.
        if (layout.isReady())
        {
            view.setAlpha(0);
            view.animate().alpha(1f)
                    .setDuration(1000);
        }
        else
        {
            view.setAlpha(1f);
        }
        flashAnimator.start();
    }

    @Override
    public void start(final AnimationListener listener)
    {
        // The copies hold each letter's current place, because layoutNodes writes straight into
        // the live nodes' cells and the back phase must read fixed starting values.
        final List<LetterNode> endNodes = layout.layoutRelaxed();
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
                // Counting progress down moves nodes from their copied spots (delta 1) to the
                // group center (delta 0), with rotation falling to 0.
                layoutNodes(1 - progress, 1 - progress, copyNodes);
            }
        });
        backAnimator.addListener(new AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Pins the nodes exactly at the center before the spread-out phase begins.
                layoutNodes(0, 0, copyNodes);
                if (moveAnimator != null)
                {
                    moveAnimator.start();
                }
            }
        });

        moveAnimator = ValueAnimator.ofFloat(0, 1);
        moveAnimator.setDuration(300);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                float progress = (float) animator.getAnimatedValue();
                layoutNodes(progress, progress, endNodes);
            }
        });
        moveAnimator.setInterpolator(android.support.constraint.a.a.e.overshootInterpolator());
        moveAnimator.addListener(new AnimationListener()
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

    @Override
    public void stop()
    {
        // Cancels only animators that have started, then drops their listeners. Clearing view
        // afterwards stops later redraws.
        if (backAnimator != null && backAnimator.isRunning())
        {
            backAnimator.cancel();
            backAnimator.removeAllUpdateListeners();
            backAnimator.removeAllListeners();
        }
        if (moveAnimator != null && moveAnimator.isRunning())
        {
            moveAnimator.cancel();
            moveAnimator.removeAllUpdateListeners();
            moveAnimator.removeAllListeners();
        }
        // isStarted also covers the 1000 ms start delay. Cancelling the flash still delivers
        // onAnimationEnd to its listener, which starts moveAnimator and notifies listener 0, so
        // the nested block then strips moveAnimator's listeners before cancelling it and listener
        // 1 is not called.
        if (flashAnimator != null && flashAnimator.isStarted())
        {
            flashAnimator.cancel();
            flashAnimator.removeAllUpdateListeners();
            flashAnimator.removeAllListeners();
            if (moveAnimator != null)
            {
                moveAnimator.removeAllUpdateListeners();
                moveAnimator.removeAllListeners();
                moveAnimator.cancel();
            }
        }
        view = null;
    }
}
