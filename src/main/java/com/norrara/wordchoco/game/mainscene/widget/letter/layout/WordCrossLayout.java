/*
 * Lays out a word-cross wheel in which the last letter is a two-letter pair tile on the circle,
 * plus up to two link nodes kept apart from the letter nodes. layoutNodes builds either a fresh
 * layout (layoutPairCircle) or one restored from saved tiles (layoutFromBoard), depending on
 * whether boardInfo matches the current board state and holds saved tiles. layoutFromData then
 * moves the link nodes onto the two halves of the pair tile, and layoutRelaxed shuffles the letter
 * nodes the same way the circle layout does. The animated flag, set by whichever path ran, is what
 * isReady reports.
 */
package com.norrara.wordchoco.game.mainscene.widget.letter.layout;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norrara.wordchoco.game.mainscene.cache.BitmapCache;
import com.norrara.wordchoco.game.mainscene.level.LetterLayout.LetterTile;
import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterNode;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;

public final class WordCrossLayout extends CircleLetterLayout {

    /**
     * Single-letter nodes built beside the pair tile: first the level letter missing from the
     * current letters, then its partner from the pair, at most two in all.
     */
    private List<LetterNode> linkNodes;
    /**
     * Saved board; when it matches boardState, its tiles decide the restored layout.
     */
    private Level2 boardInfo;

    /**
     * True after layoutPairCircle and false after layoutFromBoard; isReady returns it.
     */
    private boolean animated;

    public WordCrossLayout(
            Level2 boardState, SparseArray<BasicPlayRule.Letter> letters, int radius,
            LayoutHost host, Level2 boardInfo
    ) {
        super(boardState, letters, radius, host);
        this.boardInfo = boardInfo;
        this.animated = true;
    }


    @Override
    public final boolean isReady() {
        return animated;
    }

    public final List<LetterNode> getLinkNodes() {
        return linkNodes;
    }

    @Override
    public final List<LetterNode> layoutNodes() {
        this.linkNodes = new ArrayList<>();
        this.letterNodes = new ArrayList<>();

        // Restoring needs a non-null boardInfo that GameDataManager reports as the same state and
        // that holds a saved tile list; every other case builds a fresh layout.
        if (boardInfo != null) {
            boolean isSameGame = GameDataManager.isSameState(boardInfo, boardState);
            if (isSameGame) {
                if (boardInfo.getLetterStatusArray() != null) {
                    layoutFromBoard();
                } else {
                    layoutPairCircle();
                }
            } else {
                layoutPairCircle();
            }
        } else {
            layoutPairCircle();
        }
        return letterNodes;
    }

    // Moves the link nodes onto the two halves of the last two-letter node, shrunk to two thirds.
    @Override
    public final List<LetterNode> layoutFromData() {
        List<LetterNode> result = new ArrayList<>();
        LetterNode pairNode = null;
        // If several nodes hold two-character letters, the last one in the list is used.
        for (LetterNode node : letterNodes) {
            if (node.getLetter().getLetter().length() == 2) {
                pairNode = node;
            }
        }

        if (pairNode != null) {
            float targetRotation = pairNode.getRotation();
            // The rotation pivots on the first link node's centre and uses the pair node's
            // rotation.
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.setRotate(pairNode.getRotation(),
                    linkNodes.get(0).getCell().centerX(),
                    linkNodes.get(0).getCell().centerY());

            float[] leftPoint = new float[2];
            // Points a third of the radius to the left and right of the pair centre mark where
            // each half of the pair tile sits before rotation; this is integer division, e.g.
            // radius 90 gives 30.
            leftPoint[0] = pairNode.getCell().centerX() - radius / 3;
            leftPoint[1] = pairNode.getCell().centerY();
            rotationMatrix.mapPoints(leftPoint);
            PointF target0 = new PointF(leftPoint[0], leftPoint[1]);

            float[] rightPoint = new float[2];
            rightPoint[0] = pairNode.getCell().centerX() + radius / 3;
            rightPoint[1] = pairNode.getCell().centerY();
            rotationMatrix.mapPoints(rightPoint);
            PointF target1 = new PointF(rightPoint[0], rightPoint[1]);

            List<RectF> originCell = new ArrayList<>();
            List<PointF> originPoints = new ArrayList<>();

            for (LetterNode node : linkNodes) {
                RectF origin = node.getCell();
                originCell.add(new RectF(origin));
            }

            // Each offset moves a link node's centre onto its target: link node 0 goes to the left
            // half and link node 1, when present, to the right. linkNodes must hold at least one
            // node here and no more than two, since only two offsets exist.
            float offsetX0 = target0.x - linkNodes.get(0).getCell().centerX();
            float offsetY0 = target0.y - linkNodes.get(0).getCell().centerY();

            originPoints.add(new PointF(offsetX0, offsetY0));
            if (linkNodes.size() > 1) {
                float offsetX1 = target1.x - linkNodes.get(1).getCell().centerX();
                float offsetY1 = target1.y - linkNodes.get(1).getCell().centerY();
                originPoints.add(new PointF(offsetX1, offsetY1));
            }

            int i = 0;
            for (LetterNode node : linkNodes) {
                final RectF origin = node.getCell();
                RectF cell = new RectF(origin);

                RectF sourceCell = originCell.get(i);
                PointF mapPoint = originPoints.get(i);
                final float mapX = mapPoint.x;
                final float mapY = mapPoint.y;
                // The new cell is two thirds of the source size and centred at the source centre
                // plus the offset, which is the target. E.g. a 90-wide cell centred at (100,100)
                // with offset (30,-20) becomes 60 wide and centred at (130,80).
                cell.left = sourceCell.centerX() - sourceCell.width() * (2 / 3f) / 2 + mapX;
                cell.top = sourceCell.centerY() - sourceCell.height() * (2 / 3f) / 2 + mapY;
                cell.right = mapX + (sourceCell.centerX() + sourceCell.width() * (2 / 3f) / 2);
                cell.bottom = sourceCell.centerY() + sourceCell.height() * (2 / 3f) / 2 + mapY;
                LetterNode info = node.copy();
                info.setCell(cell);
                // Every link node takes the pair node's rotation so that it lines up with the pair
                // tile.
                info.setRotation(targetRotation);
                result.add(info);
                i++;
            }
        }
        return result;
    }

    @Override
    public final List<LetterNode> layoutRelaxed() {
        RandomUtils mRandomUtils = new RandomUtils();
        PointF center = host.getCenterPoint();
        float cx = center.x;
        float cy = center.y;

        List<RectF> origins = new ArrayList<>();
        List<PointF> shifts = new ArrayList<>();
        List<Float> rotations = new ArrayList<>();

        for (LetterNode info : letterNodes) {
            origins.add(new RectF(info.getCell()));
            shifts.add(new PointF(
                    cx - info.getCell().centerX(),
                    cy - info.getCell().centerY()));
            rotations.add(mRandomUtils.nextRandomAngle());
        }

        Integer[] indices = RandomUtils.shuffledIndices(letterNodes.size());
        host.sycnchronizeViewDataIfNeeded(indices);
        return applyLayout(origins, shifts, rotations, indices);
    }

    private void layoutPairCircle() {
        // Clears both lists so that a fallback from layoutFromBoard starts empty.
        animated = true;
        letterNodes = new ArrayList<>();
        linkNodes = new ArrayList<>();

        int cellSize = radius;
        RandomUtils ru = new RandomUtils();
        BitmapCache cache = BitmapCache.getInstance();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        BasicPlayRule.Letter qtl = null;

        float centerRotation = 0;
        final int letterCount = letters.size();
        for (int i = 0; i < letterCount; i++) {
            BasicPlayRule.Letter letter = letters.valueAt(i);
            float rotation = ru.nextRandomAngle();
            // Letters are spread evenly by position, e.g. 5 letters at 0, 72, 144, 216 and 288
            // degrees; all but the last get single tiles on the circle.
            float rotationOffset = (i * 360f / letters.size());
            if (i < letterCount - 1) {
                RectF cell = host.calculatePosition(rotationOffset, cellSize);
                LetterNode node = createNodeAt(cell, letter, cache, options, rotation);
                if (node == null) {
                    continue;
                }
                letterNodes.add(letter.getLetterIndex(), node);
            } else {
                // The last letter becomes the hidden pair tile (alpha 0) at its slot, and its
                // random rotation is kept for the first link node even when the pair node cannot
                // be built.
                LetterNode node = createPairNode(rotationOffset, letter,
                        cache, options, rotation);
                centerRotation = rotation;
                if (node == null) {
                    continue;
                }
                node.setAlpha(0);
                letterNodes.add(letter.getLetterIndex(), node);
            }
        }
        // Reloads the full level named by the board state's chapter, challenge and level, so its
        // letters can be compared with the current ones.
        GameDataManager.GameData dg = new GameDataManager.GameData(
                boardState.getChapter(), boardState.getChallenge(), boardState.getLevel()
        );

        SparseArray<BasicPlayRule.Letter> extraLetters = GameDataManager.getInstance().loadLevel(
                dg.getChapterName(), dg.getChallengeName(), dg.getLevelIndex()
        ).getLetterMap();

        // The last letter of the level that is not among the current letters.
        for (int i = 0; i < extraLetters.size(); i++) {
            BasicPlayRule.Letter el = extraLetters.valueAt(i);
            boolean isFound = false;
            for (int j = 0; j < letters.size(); j++) {
                if (TextUtils.equals(letters.valueAt(j).getLetter(), el.getLetter())) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                qtl = el;
            }
        }

        // The missing letter is placed at the level's last slot, e.g. (5 - 1) * 360 / 5 = 288 for
        // a five-letter level; it is turned like the pair tile and left visible.
        if (qtl != null) {
            float rotationOffset = ((extraLetters.size() - 1) * 360f / extraLetters.size());
            RectF cell = host.calculatePosition(rotationOffset, cellSize);
            LetterNode node = createNodeAt(cell, qtl, cache, options, centerRotation);
            if (node != null) {
                linkNodes.add(node);
            }

            // The pair letter is fetched by the key letters.size() - 1 through SparseArray.get,
            // not by position.
            BasicPlayRule.Letter pl = letters.get(letters.size() - 1);
            // Finds the missing letter inside the pair, and the other character becomes the
            // partner node. E.g. for pair AB, a missing A gives partner B with index 1, and a
            // missing B (location 1) gives partner A with index 0.
            int location = pl.getLetter().indexOf(qtl.getLetter());
            if (location >= 0) {
                BasicPlayRule.Letter qtl2 = null;
                if (location == 0) {
                    qtl2 = new BasicPlayRule.Letter(
                            pl.getLetter().substring(location + 1, location + 2), location + 1
                    );
                } else {
                    qtl2 = new BasicPlayRule.Letter(
                            pl.getLetter().substring(0, 1), 0
                    );
                }
                // The partner starts hidden at the host centre with its own random angle.
                cell = host.calculateCenterPosition(cellSize);
                node = createNodeAt(cell, qtl2, cache, options, ru.nextRandomAngle());
                if (node != null) {
                    node.setAlpha(0);
                    linkNodes.add(node);
                }
            }
        }
    }

    private void layoutFromBoard() {
        // A restored layout reports not ready through isReady.
        animated = false;
        letterNodes = new ArrayList<>();
        int cellSize = radius;
        List<LetterTile> lls = boardInfo.getLetterStatusArray();
        RandomUtils ru = new RandomUtils();
        BitmapCache cache = BitmapCache.getInstance();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        final int letterCount = letters.size();
        for (int i = 0; i < letterCount; i++) {
            BasicPlayRule.Letter letter = letters.valueAt(i);
            float rotationOffset = -1;
            float rotation = -1;
            boolean found = false;
            // Each current letter takes the first saved tile with the same string, using X as its
            // angle on the circle and Y as its rotation; letters with no saved tile are skipped.
            for (LetterTile temp : lls) {
                if (TextUtils.equals(temp.getLetter().getLetter(), letter.getLetter())) {
                    found = true;
                    rotationOffset = temp.getX();
                    rotation = temp.getY();
                    break;
                }
            }
            if (!found) {
                continue;
            }

            RectF cell = host.calculatePosition(rotationOffset, cellSize);
            LetterNode node = createNodeAt(cell, letter, cache, options, rotation);
            if (node == null) {
                continue;
            }
            letterNodes.add(letter.getLetterIndex(), node);
        }

        // Here the pair letter is taken by position, as the last value in letters.
        BasicPlayRule.Letter pl = letters.valueAt(letters.size() - 1);
        float rotationOffset = 0;
        float rotation = 0;
        BasicPlayRule.Letter target = null;
        // The first saved tile whose letter is not among the current letters marks where the pair
        // tile and its missing letter were.
        for (LetterTile temp : lls) {
            BasicPlayRule.Letter candidate = temp.getLetter();
            boolean tag = false;
            for (int i = 0; i < letters.size(); i++) {
                if (TextUtils.equals(letters.valueAt(i).getLetter(), candidate.getLetter())) {
                    tag = true;
                    break;
                }
            }
            if (tag) {
                continue;
            }
            target = candidate;
            rotationOffset = temp.getX();
            rotation = temp.getY();
            break;
        }

        // Without such a tile the saved board cannot be restored, so the nodes built so far are
        // dropped and a fresh layout is built, which also sets animated back to true.
        if (target == null) {
            letterNodes.clear();
            layoutPairCircle();
            return;
        }
        // The hidden pair node is inserted at the missing letter's index, not at the pair letter's
        // index.
        LetterNode node = createPairNode(rotationOffset, pl, cache, options, rotation);
        if (node != null) {
            node.setAlpha(0);
            letterNodes.add(target.getLetterIndex(), node);
        }
        RectF cell = host.calculatePosition(rotationOffset, cellSize);
        // The missing letter is shown as the first link node, at the same angle and rotation as
        // the pair tile.
        node = createNodeAt(cell, target, cache, options, rotation);
        if (node != null) {
            linkNodes.add(node);
        }
        int location = pl.getLetter().indexOf(target.getLetter());
        // If the missing letter is not part of the pair, no link nodes are kept, though the pair
        // node stays in letterNodes.
        if (location < 0) {
            linkNodes.clear();
            return;
        }
        BasicPlayRule.Letter qtl = null;
        if (location == 0) {
            qtl = new BasicPlayRule.Letter(
                    pl.getLetter().substring(location + 1, location + 2), location + 1
            );
        } else {
            qtl = new BasicPlayRule.Letter(
                    pl.getLetter().substring(0, 1), 0
            );
        }
        // As in layoutPairCircle, the partner starts hidden at the centre.
        cell = host.calculateCenterPosition(cellSize);
        node = createNodeAt(cell, qtl, cache, options, ru.nextRandomAngle());
        if (node != null) {
            node.setAlpha(0);
            linkNodes.add(node);
        }
    }
}
