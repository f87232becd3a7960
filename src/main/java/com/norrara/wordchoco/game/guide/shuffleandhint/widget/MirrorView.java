/*
 * Draws the hint_shuffle_guide_bubble drawable mirrored horizontally and stretched to fill the
 * view. The drawable is read and flipped once at construction. Each size change rebuilds the
 * target rect, and onDraw draws the flipped bitmap instead of the ImageView's normal content.
 */
package com.norrara.wordchoco.game.guide.shuffleandhint.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.constraint.a.a.e;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.grandleaf.wordchoco.R;

public class MirrorView extends ImageView {

    private Paint paint;
    private android.graphics.Bitmap bitmap;
    private RectF displayRectF;
    private Rect bitmapRect;

    public MirrorView(Context context) {
        super(context);
        initViews();
    }

    public MirrorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public MirrorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    private void initViews() {
        bitmap = e.decodeUncachedBitmap(getContext(), R.drawable.hint_shuffle_guide_bubble);
        // Captured from the unflipped bitmap; flipping keeps its dimensions, so this rect still
        // spans the entire mirrored image.
        bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmap = convertBitmap(bitmap);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(android.graphics.Canvas canvas) {
        if (bitmap != null) {
            // The superclass onDraw is skipped, so a src set on this ImageView does not appear.
            canvas.drawBitmap(bitmap, bitmapRect, displayRectF, paint);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bitmap is fitted to these bounds on both axes separately, distorting it if the
        // view's proportions differ.
        displayRectF = new RectF(0, 0, w, h);
    }

    /**
     * A -1 horizontal scale turns the image over left to right. createBitmap shifts the flipped
     * pixels back into positive coordinates and filters them when sampling. The output is a fresh
     * bitmap with the input's size.
     */
    public android.graphics.Bitmap convertBitmap(android.graphics.Bitmap inputBitmap) {

        int w = inputBitmap.getWidth();
        int h = inputBitmap.getHeight();

        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postScale(-1, 1);   //镜像水平翻转
        return android.graphics.Bitmap.createBitmap(inputBitmap, 0, 0, w, h, matrix, true);
    }
}
