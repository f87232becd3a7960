/*
 * Holds one game letter together with how and where it is drawn: a cell rectangle set by layout
 * code, a bitmap and paint, and display effects (rotation, scale, horizontal offset, alpha,
 * highlight flag). setCell derives a touch rectangle at 90% of the cell, and hitTest checks it
 * after undoing the rotation, so touches line up with what draw renders around the same cell
 * center. draw does nothing until setCell, setPaint and a usable setBitmap have all been called.
 * copy makes a snapshot whose letter and rectangles are new objects, which the animators keep as
 * fixed keyframes while they move the live nodes.
 */
package com.norrara.wordchoco.game.mainscene.widget.letter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule;

public final class LetterNode
{
    // Letter data
    private BasicPlayRule.Letter letter;

    // Display
    private RectF cell;
    /**
     * Touch area: the cell shrunk to 90% about its center, recomputed only inside setCell.
     */
    private RectF bounds;
    private RectF drawRect;
    private Rect sourceRect;
    private Bitmap bitmap;
    private Paint paint;

    // Display effects
    private float rotation;
    /**
     * Reused by every hitTest call instead of allocating a new matrix per touch.
     */
    private Matrix matrix;
    private float scale;
    private float offsetX;
    private boolean highlighted;
    private int alpha;

    public LetterNode(BasicPlayRule.Letter letter, float rotation)
    {
        super();
        this.letter = letter;
        this.rotation = rotation;
        this.matrix = new Matrix();
        this.bounds = new RectF();
        this.drawRect = new RectF();
        this.scale = 1f;
        this.offsetX = 0;
        this.highlighted = false;
        this.alpha = 255;
    }

    /**
     * Carries letter, geometry and effects but not the bitmap, paint or source rectangle, so the
     * copy draws nothing until those are set again; offsetX starts at 0.
     */
    private LetterNode(LetterNode node)
    {
        super();
        this.letter = new BasicPlayRule.Letter(node.letter.getLetter(), node.letter.getLetterIndex());
        this.rotation = node.rotation;
        this.matrix = new Matrix();
        this.bounds = new RectF(node.bounds);
        this.drawRect = new RectF();
        this.scale = node.scale;
        this.offsetX = 0;
        this.highlighted = node.highlighted;
        this.alpha = node.alpha;
        this.cell = new RectF(node.cell);
    }

    /**
     * The rectangle is stored by reference, and bounds is recomputed only here, so callers that
     * edit the cell pass it back through setCell to keep touches in step. Example: a cell from
     * (0,0) to (100,80) gives bounds from (5,4) to (95,76).
     */
    public void setCell(RectF r)
    {
        this.cell = r;
        float cx = this.cell.centerX();
        float cy = this.cell.centerY();
        float cellW = cell.width() * 0.9f;
        float cellH = cell.height() * 0.9f;
        this.bounds.left = cx - cellW / 2;
        this.bounds.top = cy - cellH / 2;
        this.bounds.right = cx + cellW / 2;
        this.bounds.bottom = cy + cellH / 2;
    }

    public void draw(Canvas canvas)
    {
        if (sourceRect == null || cell == null || paint == null || bitmap == null)
        {
            return;
        }
        // save and restore keep this node's rotation from carrying over to whatever is drawn next
        // on the canvas.
        canvas.save();
        canvas.rotate(rotation, cell.centerX(), cell.centerY());
        float cx = cell.centerX();
        float cy = cell.centerY();
        // The drawn width is scale times the cell height, centered on the cell and shifted by
        // offsetX. Example: center x 200, height 100, scale 1.2, offsetX 10 gives left 150 and
        // right 270.
        drawRect.left = cx - scale * cell.height() / 2 + offsetX;
        drawRect.right = cx + scale * cell.height() / 2 + offsetX;
        drawRect.top = cy - scale * cell.width() / 2;
        drawRect.bottom = cy + scale * cell.height() / 2;
        // Alpha is written into the paint on every draw, so a paint handed to several nodes still
        // draws each with its own alpha.
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, sourceRect, drawRect, paint);
        canvas.restore();
    }

    public BasicPlayRule.Letter getLetter()
    {
        return letter;
    }

    public void setBitmap(Bitmap bitmap)
    {
        // For a null or recycled bitmap the source rectangle becomes empty and the bitmap field is
        // left as it was.
        if (bitmap == null || bitmap.isRecycled())
        {
            sourceRect = new Rect(0, 0, 0, 0);
            return;
        }
        this.bitmap = bitmap;
        sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public RectF getCell()
    {
        return cell;
    }

    public float getRotation()
    {
        return rotation;
    }

    public void setRotation(float rotation)
    {
        this.rotation = rotation;
    }

    public void setPaint(Paint paint)
    {
        this.paint = paint;
    }

    /**
     * Rotating the touch point by minus the node's rotation brings it into the unrotated frame,
     * where an axis-aligned contains test is enough; bounds shares the cell's center, which is the
     * pivot draw rotates around.
     */
    public boolean hitTest(MotionEvent event)
    {
        if (bounds == null || cell == null)
        {
            return false;
        }
        matrix.reset();
        matrix.setRotate(-rotation, bounds.centerX(), bounds.centerY());
        float[] pt = new float[] { event.getX(), event.getY() };
        matrix.mapPoints(pt);
        return bounds.contains(pt[0], pt[1]);
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    public boolean isHighlighted()
    {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
    }

    public void setAlpha(int alpha)
    {
        this.alpha = alpha;
    }

    public void setOffsetX(float offsetX)
    {
        this.offsetX = offsetX;
    }

    public LetterNode copy()
    {
        return new LetterNode(this);
    }
}
