/*
 * Builds the letter nodes for a circular layout, either restoring positions saved in a previous
 * Level2 or spacing letters evenly around a ring. layoutNodes uses the saved layout only when it
 * is non-null, matches the current board state per isSameState, and has a non-empty letter status
 * list; otherwise it takes the default path. Both paths put every letter but the last on the ring
 * and the last at the centre, hidden. Both record which path ran in useDefault, which isReady
 * reports.
 */
package com.norrara.wordchoco.game.mainscene.widget.letter.layout;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norrara.wordchoco.game.mainscene.cache.BitmapCache;
import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.level.LetterLayout.LetterTile;
import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterNode;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleLetterLayout2 extends CircleLetterLayout {
    /**
     * Saved layout passed in at construction; when null, the default path is always taken.
     */
    private Level2 previousLayout;
    // flag indicating if default layout is used or not
    private boolean useDefault;

    public CircleLetterLayout2(Level2 level, SparseArray<BasicPlayRule.Letter> sparseArray, int radius,
                               LetterLayout.LayoutHost host, Level2 layout) {
        super(level, sparseArray, radius, host);
        this.previousLayout = layout;
        useDefault = true;
    }

    @Override
    public final List<LetterNode> layoutNodes() {
        // Each path also replaces this list, so nodes from an earlier call never carry over.
        letterNodes = new ArrayList<>();
        if (previousLayout != null
                && GameDataManager.isSameState(previousLayout, boardState)) {
            if (previousLayout.getLetterStatusArray() != null
                    && !previousLayout.getLetterStatusArray().isEmpty()) {
                layoutFromPrevious();
            } else {
                layoutDefault();
            }
        } else {
            layoutDefault();
        }
        return letterNodes;
    }

    private void layoutDefault() {
        useDefault = true;
        letterNodes = new ArrayList<>();
        RandomUtils random = new RandomUtils();
        BitmapCache bitmapCache = BitmapCache.getInstance();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        int size = letters.size();
        for (int i = 0; i < size; i++) {
            BasicPlayRule.Letter letter = letters.valueAt(i);
            int relaxedAngle = radius;
            float nextRandomAngle = random.nextRandomAngle();
            if (i < size - 1) {
                // Spreads the first size-1 letters evenly: with 5 letters, i = 0..3 gives angles
                // 0, 90, 180 and 270 degrees.
                float angle = 360f * i / (letters.size() - 1);
                LetterNode letterNode = createNodeAt(host.calculatePosition(angle, relaxedAngle), letter,
                        bitmapCache, options, nextRandomAngle);
                if (letterNode != null) {
                    // Inserting at the letter's own index shifts later entries, and ArrayList
                    // throws if that index exceeds the current list size, so letter indices must
                    // fit the order in which letters are visited.
                    letterNodes.add(letter.getLetterIndex(), letterNode);
                }
            } else {
                LetterNode letterNode = createNodeAt(host.calculateCenterPosition(relaxedAngle), letter,
                        bitmapCache, options, nextRandomAngle);
                if (letterNode != null) {
                    // The centre letter is made fully transparent, so only the ring letters show.
                    letterNode.setAlpha(0);
                    letterNodes.add(letter.getLetterIndex(), letterNode);
                }
            }
        }
    }

    private void layoutFromPrevious() {
        useDefault = false;
        letterNodes = new ArrayList<>();
        List<LetterTile> letterTiles = previousLayout.getLetterStatusArray();
        BitmapCache bitmapCache = BitmapCache.getInstance();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        int size = letters.size();
        for (int i = 0; i < size; i++) {
            BasicPlayRule.Letter character = letters.valueAt(i);
            int relaxedAngle = radius;
            if (i < size - 1) {
                float x = 0;
                float y = 0;
                // Matches the saved tile by both letter text and letter index, so repeated letters
                // get their own tiles. The tile's x becomes the ring angle, and its y is passed
                // where the default path passes a random angle; with no match, both stay 0.
                for (LetterTile letterTile : letterTiles) {
                    if (TextUtils.equals(letterTile.getLetter().getLetter(), character.getLetter())
                            && (letterTile.getLetter().getLetterIndex() == character.getLetterIndex())) {
                        x = letterTile.getX();
                        y = letterTile.getY();
                        break;
                    }
                }
                LetterNode letterNode = createNodeAt(host.calculatePosition(x, relaxedAngle), character,
                        bitmapCache, options, y);
                if (letterNode != null) {
                    letterNodes.add(character.getLetterIndex(), letterNode);
                }
            } else {
                LetterNode letterNode = createNodeAt(host.calculateCenterPosition(relaxedAngle), character,
                        bitmapCache, options, 0f);
                if (letterNode != null) {
                    letterNode.setAlpha(0);
                    letterNodes.add(character.getLetterIndex(), letterNode);
                }
            }
        }
    }

    @Override
    public final boolean isReady() {
        return useDefault;
    }
}
