/*
 * Draws a full-size overlay in maskColor and erases a rectangle from it, so whatever lies under
 * this view shows only through that rectangle. attachView copies another view's position, size and
 * rotation into the rectangle once that view has been laid out. setRect and setRotation can also
 * set these values directly. Every touch is consumed, and each one tags the view as inside or
 * outside the hole before a click fires on ACTION_DOWN. A click listener can therefore read getTag
 * to learn where the touch landed.
 */
package com.norrara.wordchoco.game.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BlackHoleView extends View {

    /**
     * onTouchEvent sets this as the tag for a touch inside the hole; the value below marks a touch
     * outside it.
     */
    public static final Integer VIEW_ID_TOUCH_BLACK_HOLE = 16;
    public static final Integer VIEW_ID_TOUCH_OUTSIDE = 32;

    /**
     * Each constructor gives this paint DST_OUT, so drawing with it erases the mask instead of
     * painting over it.
     */
    private Paint mPaint = new Paint();

    /**
     * The hole in this view's coordinates. setRect changes it in place, and both onDraw and the
     * hit test read it.
     */
    private Rect rect;
    private boolean digHole = true;


    private int maskColor;
    private float rotation;

    public BlackHoleView(Context context) {
        super(context);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        rect = new Rect();
    }

    public BlackHoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        rect = new Rect();
    }

    public BlackHoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        rect = new Rect();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BlackHoleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        rect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing into an offscreen layer lets DST_OUT erase only the mask just painted into it;
        // restoreToCount then composites the result back.
        int restoreCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, 2);
        canvas.drawColor(maskColor);

        // Rotation turns about the hole's centre; e.g. rect (100,200,300,260) turns about
        // (200,230).
        canvas.rotate(rotation, rect.centerX(), rect.centerY());
        if (digHole) {
            canvas.drawRect(rect, mPaint);
        }
        canvas.restoreToCount(restoreCount);

    }

    /**
     * The work is posted to the target view so it runs after a pending layout, when its position
     * and size are set. isAttachedToWindow only exists from KitKat, so older versions skip that
     * check.
     */
    public void attachView(final View view) {
        final BlackHoleView blackHole = this;
        view.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || blackHole.isAttachedToWindow()) {
                    Rect bounds = getBounds(view);
                    setRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
                    setRotation(view.getRotation());
                }
            }
        });
    }

    /**
     * The offsets are summed up to the content frame, so the rect lines up with the target only
     * when this view's origin matches that frame's. A null view gives an empty rect at 0,0.
     */
    private Rect getBounds(View view) {
        int left = getRelativeLeft(view);
        int top = getRelativeTop(view);
        Rect rect;
        if (view == null) {
            rect = new Rect(0,0,0,0);
        } else {
            int right = left + view.getWidth();
            int bottom = top + view.getHeight();
            rect = new Rect(left, top, right, bottom);
        }
        return rect;
    }

    /**
     * Adds getLeft up the parent chain, including the view whose id is android.R.id.content, and
     * stops there. E.g. a view at 10 inside a parent at 20 inside content at 0 gives 30; null
     * gives 0.
     */
    private int getRelativeLeft(View myView) {
        if (myView == null) {
            return 0;
        } else if (myView.getId() == android.R.id.content) {
            return myView.getLeft();
        } else {
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
        }
    }

    /**
     * Same walk as getRelativeLeft, adding getTop instead.
     */
    private int getRelativeTop(View myView) {
        if (myView == null) {
            return 0;
        } else if (myView.getId() == android.R.id.content) {
            return myView.getTop();
        } else {
            return myView.getTop() + getRelativeTop((View) myView.getParent());
        }
    }

    public void setRect(int left, int top, int right, int bottom) {
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
        invalidate(rect);
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        invalidate(rect);
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    public void setMaskColorResource(int colorResId) {
        setMaskColor(getResources().getColor(colorResId));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test uses the unrotated rect, whatever rotation is set.
        if (rect.contains((int) event.getX(), (int) event.getY())) {
            setTag(VIEW_ID_TOUCH_BLACK_HOLE);
        } else {
            setTag(VIEW_ID_TOUCH_OUTSIDE);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The tag is set first, so a listener called from performClick sees where this touch
            // landed. Returning true keeps the rest of the gesture in this view.
            performClick();
        }
        return true;
    }

    /**
     * The change shows only on the next redraw, because no invalidate is requested here.
     */
    public void setDigHole(boolean digHole) {
        this.digHole = digHole;
    }
}
