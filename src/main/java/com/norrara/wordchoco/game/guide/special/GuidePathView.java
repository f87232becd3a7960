/*
 * Draws white dashed lines linking the centers of the rects passed to drawPath. The centers of all
 * but the last rect are joined in order into a closed loop, and each of those centers also gets
 * its own line to the last rect's center; for A, B, C, D that gives A-B-C-A plus A-D, B-D and C-D.
 * Nothing is drawn until a non-empty list arrives, and a null or empty list clears the drawing
 * again.
 */
package com.norrara.wordchoco.game.guide.special;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norrara.wordchoco.utils.DeviceInfo;

import java.util.List;

public class GuidePathView extends View {

    private Paint dashPathPaint;

    private Path path;
    /**
     * Gates onDraw so that an empty or reset path is never stroked.
     */
    private boolean drawPath = false;

    public GuidePathView(Context context) {
        super(context);
        init(null);
    }

    public GuidePathView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(null);
    }

    public GuidePathView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(null);
    }

    private void init(AttributeSet attrs) {

        dashPathPaint = new Paint();
        dashPathPaint.setAntiAlias(true);
        dashPathPaint.setStrokeWidth(DeviceInfo.dpToPx(getContext(), 2));
        dashPathPaint.setStyle(Paint.Style.STROKE);
        dashPathPaint.setColor(Color.WHITE);

        // Equal 3 dp dashes and 3 dp gaps, starting at phase 0.
        int onValue = DeviceInfo.dpToPx(getContext(), 3);
        int offValue = DeviceInfo.dpToPx(getContext(), 3);
        DashPathEffect effects = new DashPathEffect(new float[]{onValue, offValue, onValue, offValue}, 0);
        dashPathPaint.setPathEffect(effects);

        path = new Path();
        drawPath = false;
    }

    /**
     * Path coordinates are used as given and are not rescaled when the view size changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    @Override
    public void onDraw(Canvas canvas) {

        if (drawPath) {
            canvas.drawPath(path, dashPathPaint);
        }

    }

    public void drawPath(List<RectF> vectorList) {
        if (vectorList == null || vectorList.isEmpty()) {
            drawPath = false;
            path.reset();
            // postInvalidate requests the redraw and may also be called off the UI thread.
            postInvalidate();
            return;
        }
        drawPath = true;
        path.reset();

        // Stops before the last rect, which serves only as the hub for the spokes below; the first
        // center opens the loop with moveTo.
        for (int i = 0; i < vectorList.size() - 1; i++) {
            RectF vector = vectorList.get(i);
            if (path.isEmpty()) {
                path.moveTo(vector.centerX(), vector.centerY());
            } else {
                path.lineTo(vector.centerX(), vector.centerY());
            }
        }
        RectF firstVector = vectorList.get(0);
        // Closes the loop back to the first center; with two rects this adds only a zero-length
        // segment.
        path.lineTo(firstVector.centerX(), firstVector.centerY());

        RectF lastVector = vectorList.get(vectorList.size() - 1);
        // Each spoke begins a new contour with moveTo, so consecutive spokes are not joined to one
        // another.
        for (int i = 0; i < vectorList.size() - 1; i++) {
            RectF currentVector = vectorList.get(i);
            path.moveTo(currentVector.centerX(), currentVector.centerY());
            path.lineTo(lastVector.centerX(), lastVector.centerY());
        }
        postInvalidate();
    }

}
