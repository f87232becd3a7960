/*
 * Draws its drawable three times as an overlapping stack of cards instead of drawing the normal
 * ImageView image. Each layer is clipped to its own rectangle, and the middle layer is rotated 180
 * degrees about the view centre. Each rectangle is shifted further down and made wider than the
 * one before it, and every rectangle keeps a height of 0.56 of its own width. onSizeChanged
 * recomputes the rectangles, setImageDrawable swaps one drawable into all three layers, and onDraw
 * paints them from smallest to largest so the full-width layer ends on top.
 */
package com.norrara.wordchoco.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.norrara.wordchoco.utils.DeviceInfo;

public class ReverseImageView extends AppCompatImageView {
    private int width;
    private int height;
    /**
     * Vertical step between layers, from dpToPx(18); horizontal step from dpToPx(16).
     */
    private int verticalInterval;
    private int transverseInterval;
    private DrawableBounds minPart;
    private DrawableBounds middlePart;
    private DrawableBounds maxPart;

    public ReverseImageView(Context context) {
        super(context);
        init();
    }

    public ReverseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReverseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        verticalInterval = DeviceInfo.dpToPx(getContext(), 18);
        transverseInterval = DeviceInfo.dpToPx(getContext(), 16);
        // Until an image is set, the three layers are plain colour fills. The gravity field
        // doubles as a rotation angle: NO_GRAVITY, which is 0, means no rotation, and the middle
        // layer gets 180 degrees.
        minPart = new DrawableBounds(new ColorDrawable(Color.parseColor("#33000000")), new Rect(), Gravity.NO_GRAVITY);
        middlePart = new DrawableBounds(new ColorDrawable(Color.parseColor("#1A000000")), new Rect(), 180);
        maxPart = new DrawableBounds(new ColorDrawable(Color.parseColor("#FFDDDDDD")), new Rect(), Gravity.NO_GRAVITY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getWidth();
        height = getHeight();

        minPart.bounds.top = 0;
        // The shift by one doubles the step. For example, with a 1080 px width and a step of 48:
        // the smallest layer spans 96 to 984 with a bottom of 497, the middle layer spans 48 to
        // 1032 from 54 down to 605, and the largest spans 0 to 1080 from 108 down to 712.
        minPart.bounds.left = transverseInterval << 1;
        minPart.bounds.right = width - (transverseInterval << 1);
        minPart.bounds.bottom = (int) (0.56f * (minPart.bounds.right - minPart.bounds.left));

        middlePart.bounds.top = verticalInterval;
        middlePart.bounds.left = transverseInterval;
        middlePart.bounds.right = width - transverseInterval;
        middlePart.bounds.bottom = (int) (verticalInterval + 0.56f * (middlePart.bounds.right - middlePart.bounds.left));

        maxPart.bounds.top = verticalInterval << 1;
        maxPart.bounds.left = 0;
        maxPart.bounds.right = width;
        maxPart.bounds.bottom = (int) ((verticalInterval << 1) + 0.56f * (maxPart.bounds.right - maxPart.bounds.left));

        // Each drawable covers the whole view, and the clip rectangle alone decides which part of
        // it shows. When one image fills all three layers, these calls all set bounds on that
        // single drawable.
        minPart.drawable.setBounds(new Rect(0, 0, width, height));
        middlePart.drawable.setBounds(new Rect(0, 0, width, height));
        maxPart.drawable.setBounds(new Rect(0, 0, width, height));
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // A null drawable leaves the previous layer drawables in place, so the last colours or
        // image keep being drawn.
        if (drawable != null) {
            this.minPart.drawable = drawable;
            this.middlePart.drawable = drawable;
            this.maxPart.drawable = drawable;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPart(canvas, minPart);
        drawPart(canvas, middlePart);
        drawPart(canvas, maxPart);
    }

    private void drawPart(Canvas canvas, DrawableBounds drawableBounds) {
        drawPart(canvas, drawableBounds.drawable, drawableBounds.gravity, drawableBounds.bounds);
    }

    private void drawPart(Canvas canvas, Drawable drawable, int gravity, Rect bounds) {
        if (drawable != null) {
            // save and restore keep each layer's clip and rotation from carrying over to the
            // layers drawn after it.
            canvas.save();
            if (bounds != null) {
                canvas.clipRect(bounds);
            }
            if (gravity != Gravity.NO_GRAVITY) {
                int degrees = gravity;
                canvas.rotate(degrees, getWidth() / 2, getHeight() / 2);
            }
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
