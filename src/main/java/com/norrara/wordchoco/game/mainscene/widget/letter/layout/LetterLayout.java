/*
 * Base class for the letter-wheel layouts. It keeps the nodes, board state, letters, radius and
 * host that subclasses read, and it builds nodes from tile bitmaps. createNodeAt turns one letter
 * into a node with a cached or freshly decoded bitmap, and createPairNode composes two letters'
 * tiles into one square bitmap. Subclasses get cells from the LayoutHost, whose angle-and-size
 * methods decide where each node sits. setPaint should be called before nodes are built, because
 * each node takes the paint held at that moment.
 */
package com.norrara.wordchoco.game.mainscene.widget.letter.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.mainscene.cache.BitmapCache;
import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterNode;

import java.util.List;

public abstract class LetterLayout {

    /**
     * Filled and replaced by subclasses in layoutNodes; the other layout methods read it.
     */
    protected List<LetterNode> letterNodes;
    protected Level2 boardState;
    protected SparseArray<BasicPlayRule.Letter> letters;
    /**
     * Size passed to the host for single tiles; pair tiles use four thirds of it.
     */
    protected int radius;
    protected LayoutHost host;
    /**
     * Given to every node built here; it stays null until setPaint is called.
     */
    private Paint paint;

    public LetterLayout(Level2 boardState, SparseArray<BasicPlayRule.Letter> letters, int radius,
                        LayoutHost host) {
        this.boardState      = boardState;
        this.letters         = letters;
        this.radius          = radius;
        this.host            = host;
    }

    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Subclasses may report that their layout is not ready; the base always answers true.
     */
    public boolean isReady() {
        return true;
    }

    public abstract List<LetterNode> layoutFromData();

    public abstract List<LetterNode> layoutRelaxed();

    protected final LetterNode createNodeAt(
        RectF cell, BasicPlayRule.Letter letter, BitmapCache bitmapCache,
        BitmapFactory.Options options, float rotation
    ) {
        // The tile resource id comes from the level package's LetterLayout singleton (a different
        // class with the same simple name), looked up by the letter's string, and the bitmap cache
        // is keyed by that id.
        int resId = com.norrara.wordchoco.game.mainscene.level.LetterLayout.getInstance().getTileResource(letter.getLetter());
        Bitmap bitmap = bitmapCache.getBitmap(resId);

        // A cached bitmap is reused only if it is not recycled; otherwise it is decoded with the
        // given options and stored back.
        if (bitmap != null && !bitmap.isRecycled()) {
        } else try {
            bitmap = BitmapFactory.decodeResource(App.getInstance().getResources(),
                    resId, options);
            bitmapCache.putBitmap(resId, bitmap);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
        LetterNode node = new LetterNode(letter, rotation);
        node.setBitmap(bitmap);
        node.setCell(cell);
        node.setPaint(paint);

        return node;
    }

    // Builds one node whose bitmap shows both letters of a two-letter tile side by side.
    protected final LetterNode createPairNode(
            float centerRotation, BasicPlayRule.Letter letter, BitmapCache bitmapCache,
            BitmapFactory.Options options, float rotation
    ) {
        // Four thirds of the radius in integer arithmetic, e.g. radius 90 gives 360 / 3 = 120; the
        // composed bitmap is a square with this side.
        final int PAIR_TILE_SIZE = (radius << 2) / 3;

        RectF pairCell = host.calculatePosition(centerRotation, PAIR_TILE_SIZE);
        com.norrara.wordchoco.game.mainscene.level.LetterLayout letterTextCache = com.norrara.wordchoco.game.mainscene.level.LetterLayout.getInstance();

        Bitmap leftBitmap = null;
        // The first character selects the left tile, and the letter string needs at least two
        // characters for the right tile below.
        int leftTileId = letterTextCache.getTileResource(
                letter.getLetter().substring(0, 1));
        leftBitmap = bitmapCache.getBitmap(leftTileId);

        if (leftBitmap != null && !leftBitmap.isRecycled()) {
        } else try {
            leftBitmap = BitmapFactory.decodeResource(App.getInstance().getResources(),
                    leftTileId, options);
            bitmapCache.putBitmap(leftTileId, leftBitmap);
            // A decode that yields null ends the method with null, so no half-built pair node is
            // made.
            if (leftBitmap == null) {
                return null;
            }
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }

        int centerTileId = letterTextCache.getTileResource(
                letter.getLetter().substring(1, 2));
        Bitmap rightBitmap = bitmapCache.getBitmap(centerTileId);

        if (rightBitmap != null && !rightBitmap.isRecycled()) {
        } else try {
            rightBitmap = BitmapFactory.decodeResource(App.getInstance().getResources(),
                    centerTileId, options);
            bitmapCache.putBitmap(centerTileId, rightBitmap);
            if (rightBitmap == null) {
                return null;
            }
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }

        // This anti-aliased paint is used only to draw the two tiles; the node itself gets the
        // shared field paint.
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // draw bitmap
        Bitmap targetBitmap = null;
        if (leftBitmap != null && !leftBitmap.isRecycled() && rightBitmap != null
                && !rightBitmap.isRecycled()) {
            // Scales both tiles so that their summed source widths fit the square side. E.g. side
            // 120 and two 100x100 tiles give scale 0.6, so the left tile is drawn at
            // (0,30)-(60,90) and the right at (60,30)-(120,90), both centred on half the height.
            float scale = ((float) PAIR_TILE_SIZE) / (leftBitmap.getWidth() + rightBitmap.getWidth());
            int maxHeight = PAIR_TILE_SIZE;
            int maxWidth = PAIR_TILE_SIZE;

            targetBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(targetBitmap);
            int headerWidth = leftBitmap.getWidth();
            int headerHeight = PAIR_TILE_SIZE / 2;
            int headerTargetWidth = (int) (leftBitmap.getWidth() * scale);
            int headerTargetHeight = (int) (leftBitmap.getHeight() * scale);
            int tailWidth = rightBitmap.getWidth();
            int tailHeight = PAIR_TILE_SIZE / 2;
            // The right tile's target width and height are computed from the left tile's size, so
            // both halves are drawn at the same size.
            int tailTargetWidth = (int) (leftBitmap.getWidth() * scale);
            int tailTargetHeight = (int) (leftBitmap.getHeight() * scale);
            Rect srcLeft = new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight());
            Rect srcTail = new Rect(0, 0, rightBitmap.getWidth(), rightBitmap.getHeight());
            Rect targetLeft = new Rect(0, headerHeight - headerTargetHeight / 2,
                    headerTargetWidth, headerHeight + headerTargetHeight / 2);
            Rect targetTail = new Rect(headerTargetWidth, tailHeight - tailTargetHeight / 2,
                    tailTargetWidth + headerTargetWidth, tailHeight + tailTargetHeight / 2);
            canvas.drawBitmap(leftBitmap, srcLeft, targetLeft, paint);
            canvas.drawBitmap(rightBitmap, srcTail, targetTail, paint);
        }

        final LetterNode node;
        // No node is returned when the composed bitmap was not drawn.
        if (targetBitmap == null) {
            node = null;
        } else {
            node = new LetterNode(letter, rotation);
            node.setBitmap(targetBitmap);
            node.setCell(pairCell);
            node.setPaint(this.paint);
        }
        return node;
    }

    public abstract List<LetterNode> layoutNodes();

    /**
     * Callbacks the layouts use: a cell at the centre or at an angle on the circle for a given
     * size, the host's centre point, and notice of a shuffled index order.
     */
    public interface LayoutHost {
        RectF calculateCenterPosition(int radius);
        RectF calculatePosition(float centerRotation, int radius);
        List<LetterNode> getLetterNodeList();
        List<LetterNode> getExtraLetterNodeList();
        PointF getCenterPoint();
        void sycnchronizeViewDataIfNeeded(Integer[] letterIndexArray);
    }
}
