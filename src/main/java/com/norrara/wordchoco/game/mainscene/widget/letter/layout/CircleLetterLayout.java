/*
 * Places letter nodes for a circular letter wheel. layoutNodes stacks every letter on the host's
 * centre cell. layoutFromData spreads the letters around the circle, using saved tile angles when
 * there are any and even spacing otherwise. layoutRelaxed shuffles the current nodes onto one
 * another's positions through applyLayout. The inherited letterNodes list is the shared state, so
 * layoutNodes must run before layoutRelaxed or applyLayout.
 */
package com.norrara.wordchoco.game.mainscene.widget.letter.layout;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.norrara.wordchoco.game.mainscene.cache.BitmapCache;
import com.norrara.wordchoco.game.mainscene.level.LetterLayout.LetterTile;
import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterNode;
import com.norrara.wordchoco.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleLetterLayout extends LetterLayout {

    public CircleLetterLayout(
            Level2 boardState, SparseArray<BasicPlayRule.Letter> letters,
            int radius, LayoutHost host) {
        super(boardState, letters, radius, host);
    }

    @Override
    public List<LetterNode> layoutNodes() {
        // Replaced on each call; later relaxed layouts work from these nodes.
        letterNodes = new ArrayList<>();

        BitmapCache cache = BitmapCache.getInstance();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        final int letterCount = letters.size();
        for (int i = 0; i < letterCount; i++) {
            BasicPlayRule.Letter letter = letters.valueAt(i);
            // Every letter gets the same centre cell and rotation 0, and a letter whose bitmap
            // cannot be loaded is left out.
            RectF cell = host.calculateCenterPosition(radius);
            LetterNode node = createNodeAt(cell, letter, cache, options, 0);

            if (node == null) {
                continue;
            }
            // ArrayList.add(index, node) needs the letter index to be no larger than the number of
            // nodes already added, so letters must arrive in index order.
            letterNodes.add(letter.getLetterIndex(), node);
        }
        return letterNodes;
    }

    @Override
    public List<LetterNode> layoutFromData() {
        List<LetterNode> result = new ArrayList<>();

        RandomUtils ru = new RandomUtils();
        BitmapCache cache = BitmapCache.getInstance();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;


        List<LetterTile> lls =
                this.boardState.getLetterStatusArray();

        // Saved tiles are used only when the board state holds a non-empty list, and that list
        // must then have at least as many tiles as there are letters, since tile i is read for
        // letter i.
        boolean isRecovering = lls != null && !lls.isEmpty();

        final int letterCount = letters.size();
        for (int i = 0; i < letterCount; i++) {
            BasicPlayRule.Letter letter = letters.valueAt(i);
            int cellSize = radius;
            // A saved tile stores the node rotation in Y and the angle around the circle in X;
            // without saved tiles the angles are spaced evenly, e.g. 4 letters give 0, 90, 180 and
            // 270.
            float rotation = isRecovering ? lls.get(i).getY() : ru.nextRandomAngle();
            float rotationOffset = isRecovering ? lls.get(i).getX() : (i * 360f / letters.size());
            RectF cell = host.calculatePosition(rotationOffset, cellSize);

            // These nodes carry only letter, rotation and cell, with no bitmap or paint, and the
            // list is returned without replacing letterNodes.
            LetterNode node = new LetterNode(letter, rotation);
            node.setCell(cell);
            result.add(letter.getLetterIndex(), node);
        }
        return result;
    }

    @Override
    public List<LetterNode> layoutRelaxed() {
        RandomUtils mRandomUtils = new RandomUtils();
        PointF center = host.getCenterPoint();
        float cx = center.x;
        float cy = center.y;

        List<RectF> origins = new ArrayList<>();
        List<PointF> shifts = new ArrayList<>();
        List<Float> rotations = new ArrayList<>();

        // Records, by node position, each node's cell, the vector from its centre to the host
        // centre, and a fresh random angle.
        for (LetterNode info : letterNodes) {
            origins.add(new RectF(info.getCell()));
            shifts.add(new PointF(
                    cx - info.getCell().centerX(),
                    cy - info.getCell().centerY()));
            rotations.add(mRandomUtils.nextRandomAngle());
        }

        Integer[] indices = RandomUtils.shuffledIndices(letterNodes.size());
        // The host learns the permutation before the moved nodes are returned.
        host.sycnchronizeViewDataIfNeeded(indices);
        return applyLayout(origins, shifts, rotations, indices);
    }

    /**
     * Moves node i onto the centre that node indices[i] held: the new centre is cx - (cx -
     * oldCenterX) = oldCenterX of the target, while the size stays node i's own width, used for
     * both sides. E.g. with indices [2, 0, 1], node 0 takes node 2's place and node 2's random
     * angle. Returns copies and does not replace letterNodes.
     */
    protected final List<LetterNode> applyLayout(List<RectF> origins, List<PointF> shifts,
                                                 List<Float> rotations, Integer[] indices) {
        List<LetterNode> newNodes = new ArrayList<>(letterNodes.size());
        PointF center = host.getCenterPoint();
        float cx = center.x;
        float cy = center.y;

        for (int nodeIndex = 0; nodeIndex < letterNodes.size(); nodeIndex++) {
            int targetIndex = indices[nodeIndex];
            float targetRotation = rotations.get(targetIndex);
            float targetSize = origins.get(nodeIndex).width();

            LetterNode node = letterNodes.get(nodeIndex).copy();
            RectF cell = node.getCell();

            cell.left = cx - shifts.get(targetIndex).x * 1f - targetSize / 2;
            cell.right = cx - shifts.get(targetIndex).x * 1f + targetSize / 2;
            cell.top = cy - shifts.get(targetIndex).y * 1f - targetSize / 2;
            cell.bottom = cy - shifts.get(targetIndex).y * 1f + targetSize / 2;
            node.setCell(cell);
            node.setRotation(targetRotation);

            newNodes.add(node);
        }

        return newNodes;
    }
}
