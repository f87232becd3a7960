/*
 * Base for animations over a letter view's nodes: it keeps the layout, the host group and the
 * view, and provides layoutNodes, which subclasses call from ValueAnimator updates to place every
 * live node between the group's center point and a list of keyframe nodes. Subclasses set view to
 * null in stop; layoutNodes then still moves nodes but requests no redraw.
 */
package com.norrara.wordchoco.game.mainscene.widget.letter.animation;

import android.graphics.PointF;
import android.graphics.RectF;

import com.norrara.wordchoco.game.mainscene.widget.letter.LetterNode;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterView;
import com.norrara.wordchoco.game.mainscene.widget.letter.layout.LetterLayout;
import com.norrara.wordchoco.utils.AnimationListener;

import java.util.List;

public abstract class LetterAnimator
{
    protected LetterLayout layout;

    protected LetterLayout.LayoutHost group;

    protected LetterView view;

    public LetterAnimator(LetterView view, LetterLayout layout, LetterLayout.LayoutHost group)
    {
        this.layout = layout;
        this.group = group;
        this.view = view;
    }

    public abstract void start(AnimationListener listener);

    public abstract void startWithListeners(List<AnimationListener> listeners);

    public abstract void stop();

    // Places each node between the group center (delta 0) and its position in data (delta 1),
    // scaling the rotation from data by theta.
    protected final void layoutNodes(float delta, float theta, List<LetterNode> data)
    {
        List<LetterNode> nodeList = group.getLetterNodeList();
        PointF centerPoint = group.getCenterPoint();
        float px = centerPoint.x;
        float py = centerPoint.y;
        // data is read by the same index as the node list, so it must be at least as long.
        // Example: center (200,200), keyframe cell centered at (300,200) and 60 wide, delta 0.5
        // gives a square from x 220 to 280; keyframe rotation 30 with theta 0.5 gives 15.
        for (int i = 0; i < nodeList.size(); i++)
        {
            float angle = data.get(i).getRotation();
            float width = data.get(i).getCell().width();
            LetterNode node = nodeList.get(i);
            RectF r = node.getCell();
            float deltaX = px - data.get(i).getCell().centerX();
            float deltaY = py - data.get(i).getCell().centerY();
            r.left = px - deltaX * delta - width / 2;
            r.right = px - deltaX * delta + width / 2;
            r.top = py - deltaY * delta - width / 2;
            r.bottom = py - deltaY * delta + width / 2;
            // The node's own cell is edited in place and passed back so its touch bounds follow.
            node.setCell(r);
            node.setRotation(angle * theta);
        }
        if (view != null)
        {
            view.postInvalidate();
        }
    }
}
