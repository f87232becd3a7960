/*
 * Darkens the whole view with a mask and punches transparent holes in it, as rounded rectangles or
 * ovals, for each rectangle in a caller-supplied list. Each draw paints a black fill into an
 * offscreen layer, erases the holes with a DST_OUT paint, and then merges the layer back. The two
 * setters choose between rounded rectangles and ovals and request a redraw.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.grandleaf.wordchoco.R;

import java.util.List;

public class GuideBackgroundView extends FrameLayout {

    private Paint bgPaint;
    private Xfermode xfermode;
    private List<RectF> drawRectFList;
    private float radiusX;
    private float radiusY;
    private int bgColor;
    private boolean drawOval = false;

    public GuideBackgroundView(Context context) {
        super(context);
        init(null);
    }

    public GuideBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public GuideBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // FrameLayout does not call onDraw by default, so drawing must be turned on for the mask
        // to appear.
        setWillNotDraw(false);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        bgColor = getResources().getColor(R.color.mask_color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        bgPaint.setColor(bgColor);
        // The layer is merged back with bgPaint as it is at this point, carrying the mask colour,
        // so that colour's alpha sets how strongly the black fill shows.
        final int checkPoint = canvas.saveLayer(0, 0, getWidth(), getHeight(), bgPaint, 2);
        bgPaint.setColor(Color.BLACK);
        canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        // With DST_OUT, each shape clears the layer wherever the shape is opaque; the red colour
        // matters only in being opaque.
        bgPaint.setXfermode(xfermode);
        bgPaint.setColor(Color.RED);
        if (drawRectFList != null && drawRectFList.size() != 0) {
            for (RectF rectF : drawRectFList) {
                if (drawOval) {
                    canvas.drawOval(rectF, bgPaint);
                } else {
                    canvas.drawRoundRect(rectF, radiusX, radiusY, bgPaint);
                }
            }
            canvas.restoreToCount(checkPoint);
            canvas.restore();
            // The xfermode is cleared so the next draw's black fill paints normally instead of
            // erasing.
            bgPaint.setXfermode(null);
        } else {
            canvas.restoreToCount(checkPoint);
            canvas.restore();
            bgPaint.setXfermode(null);
        }
    }

    /**
     * Shapes are drawn as rounded rectangles with the same corner radius on both axes.
     */
    public void setTransparentRectFList(List<RectF> drawRectFList,float radius) {
        drawOval = false;
        this.drawRectFList = drawRectFList;
        radiusX = radius;
        radiusY = radius;
        postInvalidate();
    }

    /**
     * Shapes are drawn as ovals, each fitted to its rectangle; the stored radius is ignored.
     */
    public void setTransparentRectFList(List<RectF> drawRectFList) {
        drawOval = true;
        this.drawRectFList = drawRectFList;
        postInvalidate();
    }
}
