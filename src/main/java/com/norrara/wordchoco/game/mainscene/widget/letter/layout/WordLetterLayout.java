/*
 * Extends the circular layout with two more ways to place letters: layoutFromData rebuilds nodes
 * from the board state's saved tiles or an even ring, and layoutRelaxed reorders the existing
 * ring. layoutRelaxed reads the word graph's adjacency matrix, so setWordGraph must be called
 * first. It also works on the nodes already held in letterNodes, so a layout must have run before
 * it. In both methods the last letter sits at the centre.
 */
package com.norrara.wordchoco.game.mainscene.widget.letter.layout;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.norrara.wordchoco.game.mainscene.cache.BitmapCache;
import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.level.LetterLayout.LetterTile;
import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterNode;
import com.norrara.wordchoco.game.mainscene.words.LetterGraph;
import com.norrara.wordchoco.utils.RandomUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class WordLetterLayout extends CircleLetterLayout2 {
    /**
     * Null until setWordGraph is called; layoutRelaxed dereferences it without a check.
     */
    private LetterGraph wordGraph;

    public WordLetterLayout(Level2 level, SparseArray<BasicPlayRule.Letter> sparseArray, int radius,
                            LetterLayout.LayoutHost host, Level2 layout) {
        super(level, sparseArray, radius, host, layout);
    }

    public final void setWordGraph(LetterGraph wordGraph) {
        this.wordGraph = wordGraph;
    }

    @Override
    public final List<LetterNode> layoutFromData() {
        List<LetterNode> nodes = new ArrayList<>();
        RandomUtils random = new RandomUtils();
        BitmapCache bitmapCache = BitmapCache.getInstance();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        List<LetterTile> letterStatusArray = boardState.getLetterStatusArray();
        // Saved tiles are read by position i, not matched by letter, so a non-empty list must hold
        // at least as many entries as there are letters.
        boolean hasSavedTiles = (letterStatusArray == null || letterStatusArray.isEmpty()) ? false : true;
        int size = letters.size();
        for (int i = 0; i < size; i++) {
            BasicPlayRule.Letter character = letters.valueAt(i);
            int relaxedAngle = radius;
            float nextRandomAngle = hasSavedTiles ? letterStatusArray.get(i).getY() : random.nextRandomAngle();
            float angle = 0;
            if (hasSavedTiles) {
                angle = letterStatusArray.get(i).getX();
            } else if (i < letters.size() - 1) {
                angle = 360f * i / (letters.size() - 1);
            } else {
                angle = 0;
            }
            // Unlike the inherited paths, the centre letter keeps its alpha here, and the list is
            // returned without replacing letterNodes.
            LetterNode letterNode = createNodeAt(
                    i < letters.size() - 1 ? host.calculatePosition(angle, relaxedAngle) :
                            host.calculateCenterPosition(relaxedAngle),
                    character, bitmapCache, options, nextRandomAngle);
            if (letterNode != null) {
                nodes.add(character.getLetterIndex(), letterNode);
            }
        }
        return nodes;
    }

    @Override
    public final List<LetterNode> layoutRelaxed() {
        RandomUtils random = new RandomUtils();
        PointF centerPoint = host.getCenterPoint();
        float centerX = centerPoint.x;
        float centerY = centerPoint.y;
        List<RectF> cells = new ArrayList<>();
        List<PointF> offsets = new ArrayList<>();
        List<Float> rotations = new ArrayList<>();
        // Captures, in node order, each node's current cell, the vector from that cell's centre to
        // the host's centre point, and a fresh random angle.
        for (LetterNode letterNode : letterNodes) {
            cells.add(new RectF(letterNode.getCell()));
            offsets.add(new PointF(centerX - letterNode.getCell().centerX(),
                    centerY - letterNode.getCell().centerY()));
            rotations.add(random.nextRandomAngle());
        }
        HashMap<BasicPlayRule.Letter, List<BasicPlayRule.Letter>> neighbours = new HashMap<>();
        boolean[][] adjacency = wordGraph.getAdjacency();
        // Walks only the lower triangle (j < i), so each linked pair is recorded once, under the
        // letter with the higher index.
        for (int i = 0; i < adjacency.length; i++) {
            for (int j = 0; j < i; j++) {
                if (adjacency[i][j]) {
                    BasicPlayRule.Letter letter = letters.valueAt(i);
                    List<BasicPlayRule.Letter> linked = neighbours.get(letter);
                    if (linked == null) {
                        linked = new ArrayList<>();
                    }
                    linked.add(letters.valueAt(j));
                    neighbours.put(letter, linked);
                }
            }
        }
        Integer[] shuffled = RandomUtils.shuffledIndices(letterNodes.size());
        int pivot = 0;
        int lastCount = 0;
        // pivot ends up as the last shuffled index that is not the centre letter's index;
        // lastCount counts how often the centre index appears.
        for (Integer num : shuffled) {
            if (num != (letterNodes.size() - 1)) {
                pivot = num;
            } else {
                lastCount++;
            }
        }
        // Picks the direction by comparing one shuffled entry with pivot; with no nodes, this
        // modulo divides by zero and throws.
        boolean ascending = shuffled[(lastCount + 1) % letterNodes.size()] > pivot;
        Integer[] order = new Integer[letterNodes.size()];
        // Rotates the ring to start at pivot, stepping by one modulo size-1, while the centre
        // letter stays last. With 5 nodes and pivot 2, ascending gives 2, 3, 0, 1, 4 and
        // descending gives 2, 1, 0, 3, 4.
        for (int i = 0; i < letterNodes.size(); i++) {
            if (i == letterNodes.size() - 1) {
                order[i] = Integer.valueOf(i);
            } else if (i == 0) {
                order[i] = Integer.valueOf(pivot);
            } else if (ascending) {
                order[i] = Integer.valueOf((order[i - 1] + 1) % (letterNodes.size() - 1));
            } else {
                order[i] = Integer.valueOf(((order[i - 1] - 1) + (letterNodes.size() - 1))
                        % (letterNodes.size() - 1));
            }
        }
        // The host receives the order before applyLayout combines it with the captured cells,
        // offsets and rotations.
        host.sycnchronizeViewDataIfNeeded(order);
        return applyLayout(cells, offsets, rotations, order);
    }
}
