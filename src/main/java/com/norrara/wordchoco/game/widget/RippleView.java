/*
 * Covers the view in black with a half-size logo at its centre and a transparent circle grown from
 * the centre, revealing whatever is beneath. The circle's radius is the animated "radius"
 * property. After the first layout, initAnimator builds two 800 ms animators that run between 0
 * and the view's larger side. scaleToMin or scaleToMax starts one of them and calls the given
 * callback when it ends. Both start calls are posted, so they queue behind the animator setup
 * posted from init.
 */
package com.norrara.wordchoco.game.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.grandleaf.wordchoco.R;

public final class RippleView extends View {

    private Bitmap logo;
    private Paint mPaint;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An opaque colour with DST_OUT makes the circle erase the black and the logo completely
        // where it covers them.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RippleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        init();
    }

    private void init() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        // Keeps a half-size copy of the logo; e.g. 300x120 becomes 150x60, with the casts dropping
        // any fraction.
        logo = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.50f), (int) (bitmap.getHeight() * 0.50f), false);
        final RippleView rv = this;
        // Posted so initAnimator runs after layout, when getWidth and getHeight hold the real
        // size.
        rv.post(new Runnable() {
            @Override
            public void run() {
                rv.initAnimator();
            }
        });
    }

    private float radius;

    private Animator scaleMin, scaleMax;
    private RippleAnimatorListener listener;

    private void initAnimator() {
        this.listener = new RippleAnimatorListener();
        // E.g. a 400x800 view animates the radius between 0 and 800.
        int radius = Math.max(getWidth(), getHeight());
        // ObjectAnimator finds setRadius by the name "radius", so renaming setRadius or getRadius
        // stops the animation.
        scaleMin = ObjectAnimator.ofFloat(this, "radius", radius, 0.0f);
        scaleMin.setDuration(800);
        scaleMin.setInterpolator(new AccelerateDecelerateInterpolator());
        // Both animators share one listener, so only the callback from the latest scaleToMin or
        // scaleToMax call is kept.
        scaleMin.addListener(listener);

        scaleMax = ObjectAnimator.ofFloat(this, "radius", 0, radius);
        scaleMax.setDuration(800);
        scaleMax.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleMax.addListener(listener);
    }

    public final void scaleToMin(final RippleEndCallback callback) {
        final RippleView rv = this;
        post(new Runnable() {
            @Override
            public void run() {
                // The callback is set before start so this run's onAnimationEnd reports to it.
                rv.listener.setCallback(callback);
                scaleMin.start();
            }
        });
    }

    public final void scaleToMax(final RippleEndCallback callback) {
        final RippleView rv = this;
        post(new Runnable() {
            @Override
            public void run() {
                rv.listener.setCallback(callback);
                scaleMax.start();
            }
        });
    }


    public final float getRadius() {
        return radius;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }



    /**
     * Forwards only the end of an animation. A cancelled Animator also reaches onAnimationEnd, so
     * the callback runs then as well.
     */
    public final class RippleAnimatorListener implements Animator.AnimatorListener {

        private RippleEndCallback callback;

        public final void setCallback(RippleEndCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onAnimationStart(Animator animator) {

        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            if (callback != null) {
                callback.onRippleEnd();
            }
        }

        @Override
        public final void onAnimationCancel(Animator animator) {

        }

        @Override
        public final void onAnimationRepeat(Animator animator) {

        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layer confines the circle's erase to the black and logo drawn into it.
        int restoreCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, 2);
        canvas.drawColor(0xFF000000);
        // E.g. a 400x800 view has its centre at (200,400), and a 150x60 logo is drawn at
        // (125,370).
        float x = getWidth() >> 1;
        float y = getHeight() >> 1;
        float logoX = x - (logo.getWidth() >> 1);
        float logoY = y - (logo.getHeight() >> 1);
        canvas.drawBitmap(logo, logoX, logoY, null);
        // At radius 0 nothing is erased. At 800 in a 400x800 view the circle reaches past every
        // corner, which is about 447 px away, so the view is fully transparent.
        canvas.drawCircle(x, y, radius, mPaint);
        canvas.restoreToCount(restoreCount);
    }

    public interface RippleEndCallback {
        void onRippleEnd();
    }
}
