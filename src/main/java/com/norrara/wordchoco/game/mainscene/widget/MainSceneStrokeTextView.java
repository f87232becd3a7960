/*
 * Text view that draws its text twice, first as a thick outline in the stroke color and then
 * filled with the text color or a linear gradient, and that can also act as a button that grows on
 * press and springs back on release. onDraw writes TextView's private current-color field through
 * reflection, so each superclass draw uses the color meant for that pass. Touch handling records
 * the last pointer position so the release animation can decide at its end whether to call the
 * click listener. Attributes read in init set the stroke, gradient direction, touch, padding,
 * scale and sound, and the setters request a redraw when they change what is drawn.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.constraint.a.a.e;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.StyleableAttrs;
import com.norrara.wordchoco.game.animation.ValueAnimatorFactory;
import com.norrara.wordchoco.game.sound.TouchSoundListener;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * 带描边的TextView，可以控制描边色和描边宽度
 * 带有按钮弹起/按下等效果
 */

public class MainSceneStrokeTextView extends TextView {

    /**
     * Values for mGradientOrientation; getGradient treats any value other than HORIZENTAL as
     * vertical.
     */
    private static final int HORIZENTAL = 0;
    private static final int VERTICAL = 1;

    private TextPaint mPaint;
    private int mStrokeColor = Color.BLACK;
    private int mStrokeWidth;
    private int mTextColor;
    private LinearGradient mGradient;
    private int mGradientOrientation;
    /**
     * Set by the gradient setters and cleared in onDraw after the rebuild, so the gradient is
     * built at draw time when the width and height are known.
     */
    private boolean gradientChanged;
    private int[] mGradientColor;

    /**
     * Target scale of the press animation; it also sizes the padding added in init and
     * setEnableTouch.
     */
    private float scaleUp = 1.2f;
    private boolean enableTouch;
    private boolean usePadding;

    /**
     * Last touch position in view coordinates, checked at the end of the release animation to
     * decide on a click.
     */
    private float lastX;
    private float lastY;
    private int curColor;

    /**
     * The animation set now running, so that a new press or release cancels it before starting its
     * own scale change.
     */
    private Animator prevAnim;

    private int mSoundEffectRes = R.raw.menu_button_effect;

    public MainSceneStrokeTextView(Context context) {
        super(context);
        // Called with the default sound resource, before init may replace it through
        // setSoundEffect.
        e.addTouchSound(mSoundEffectRes, new View[]{this});
        curColor = 0;
        init(context, null);
    }

    public MainSceneStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        e.addTouchSound(mSoundEffectRes, new View[]{this});
        curColor = 0;
        init(context, attrs);
    }

    public MainSceneStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        e.addTouchSound(mSoundEffectRes, new View[]{this});
        curColor = 0;
        init(context, attrs);
    }

    private void init(Context context, @Nullable  AttributeSet attributeSet) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint = getPaint();

        if (attributeSet != null) {
            // Indices follow the order of StyleableAttrs.MainSceneStrokeTextView; the defaults are
            // opaque black stroke, touch off, padding on, scale 1.2 and sound on.
            TypedArray a = context.obtainStyledAttributes(attributeSet, StyleableAttrs.MainSceneStrokeTextView);
            mStrokeColor = a.getColor(0, 0xff000000);
            mStrokeWidth = a.getDimensionPixelSize(4, 0);
            mGradientOrientation = a.getInt(6, HORIZENTAL);
            enableTouch = a.getBoolean(1, false);
            usePadding = a.getBoolean(2, true);
            scaleUp = a.getFloat(3, 1.2f);
            boolean enableEffectSound = a.getBoolean(5, true);
            // A false sound attribute passes 0 as the resource.
            setSoundEffect(enableEffectSound ? mSoundEffectRes : 0);

            // The fields were just assigned, so setStrokeColor and setGradientOrientation find no
            // change here and return, while setStrokeWidth always invalidates.
            setStrokeColor(mStrokeColor);
            setStrokeWidth(mStrokeWidth);
            setGradientOrientation(mGradientOrientation);

            a.recycle();
        }

        // Posted so that it runs after layout, when the size is known; each side gets half of the
        // growth at scaleUp. For example, a 100x40 view at 1.2 gets 10 px left and right and 4 px
        // top and bottom, replacing any padding set in XML.
        if (usePadding) {
            this.post(() -> {
                int reduce = (int) ((getWidth() * scaleUp - getWidth()) / 2);
                int v_reduce = (int) ((getHeight() * scaleUp - getHeight()) / 2);
                setPadding(reduce, v_reduce, reduce, v_reduce);
            });
        }
    }

    /**
     * 设置渐变的方向，默认为水平
     */
    public void setGradientOrientation(int gradient) {
        // The gradient is marked stale only on a real change, so repeated calls with the same
        // value cost nothing.
        if (mGradientOrientation != gradient) {
            this.mGradientOrientation = gradient;
            gradientChanged = true;
            invalidate();
        }
    }

    /**
     * 设置渐变的渐变色
     */
    public void setGradientColor(int[] gradientColor) {
        // Arrays.equals compares contents and treats two nulls as equal; the array is kept by
        // reference, not copied.
        if (!Arrays.equals(gradientColor, this.mGradientColor)) {
            this.mGradientColor = gradientColor;
            gradientChanged = true;
            invalidate();
        }
    }

    /**
     * 设置描边的颜色
     */
    public void setStrokeColor(int strokeColor) {
        if (this.mStrokeColor != strokeColor) {
            this.mStrokeColor = strokeColor;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline pass runs only for a positive width; otherwise the view draws as a plain
        // TextView.
        if (mStrokeWidth > 0) {
            // Saved before setColor overwrites the current text color with the stroke color.
            mTextColor = getCurrentTextColor();

            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setFakeBoldText(true);
            //取消文字阴影效果
            mPaint.setShadowLayer(mStrokeWidth, 0, 0, Color.TRANSPARENT);
            //设置画笔为填充加描边，用于描边
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            //描边颜色
            setColor(mStrokeColor);
            // Clears the shader so the outline stays a solid color even after a gradient was used
            // for the previous fill.
            mPaint.setShader(null);
            super.onDraw(canvas);

            //填充颜色
            if (gradientChanged) {
                // The gradient is rebuilt only when marked stale and colors are set; otherwise the
                // previous mGradient is kept.
                if (mGradientColor != null) {
                    mGradient = getGradient();
                }
                gradientChanged = false;
            }

            if (mGradient != null) {
                mPaint.setShader(mGradient);
                // Opaque white keeps the paint's alpha at full, so the shader's colors show at
                // full strength.
                mPaint.setColor(0xffffffff);
            } else {
                setColor(mTextColor);
            }

            // Zero width and no shadow let the second super.onDraw paint only the fill on top of
            // the outline.
            mPaint.setStrokeWidth(0);
            mPaint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }
        super.onDraw(canvas);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.mStrokeWidth = strokeWidth;
        invalidate();
    }

    /**
     * 生成渐变
     */
    private LinearGradient getGradient() {
        // Null positions space the colors evenly, and CLAMP extends the end colors past the view's
        // width or height.
        if (mGradientOrientation == HORIZENTAL) {
            return new LinearGradient(0f, 0f, getWidth(), 0f, mGradientColor, null, Shader.TileMode.CLAMP);
        } else {
            return new LinearGradient(0f, 0f, 0f, getHeight(), mGradientColor, null, Shader.TileMode.CLAMP);
        }
    }

    /**
     * 设置文字颜色
     */
    private void setColor(int color) {
        //使用反射更改文字颜色
        try {
            // TextView takes its draw color from this private field, so it is written through
            // reflection. If that fails, only a stack trace is printed, and the paint color below
            // is still set.
            Field field = TextView.class.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.set(this, color);
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPaint.setColor(color);
    }

    /**
     * Cancels any running press or release and grows from the current scale, so pressing during a
     * release continues from wherever the release stopped; it runs for 200 ms and slows down
     * toward the end.
     */
    public void startActionDownAnimation() {
        if (prevAnim != null && prevAnim.isRunning()) {
            prevAnim.cancel();
        }

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), scaleUp);
        anim1.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), scaleUp);
        anim2.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1, anim2);
        animatorSet.setDuration(200);
        animatorSet.start();
        prevAnim = animatorSet;
    }

    public void startActionUpAnimation(boolean performClick) {
        if (prevAnim != null && prevAnim.isRunning()) {
            prevAnim.cancel();
        }
        // Springs back to 1.0 using the interpolator supplied by e, while an int animator runs
        // from curColor to 0; the set's 200 ms duration applies to all three.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), 1.0f);
        anim1.setInterpolator(e.overshootInterpolator());
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), 1.0f);
        anim2.setInterpolator(e.overshootInterpolator());

        ValueAnimator colorAnim = ValueAnimatorFactory.createIntAnimator(curColor, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1, anim2, colorAnim);
        animatorSet.setDuration(200);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (performClick) {
                    // A click needs the last recorded point to lie within 0 to width and 0 to
                    // height; callOnClick invokes the listener directly.
                    if (lastX >= 0 && lastX <= getWidth() && lastY >= 0 && lastY <= getHeight()) {
                        callOnClick();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
        prevAnim = animatorSet;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event updates lastX and lastY first. DOWN starts the press, UP and CANCEL leave
        // the switch and reach the non-clicking release below, and other actions just return.
        // Events are consumed even when touch is disabled.
        if (enableTouch) {
            lastX = event.getX();
            lastY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startActionDownAnimation();
                    return true;
                case MotionEvent.ACTION_UP:
                    startActionUpAnimation(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    return true;
            }
            startActionUpAnimation(false);
        }
        return true;
    }

    public void setEnableTouch(boolean en) {
        enableTouch = en;
        // Enabling applies the same scale-based padding as init when usePadding is set; disabling
        // sends null through the overridden setOnTouchListener.
        if (enableTouch) {
            if (usePadding) {
                this.post(() -> {
                    int reduce = (int) ((getWidth() * scaleUp - getWidth()) / 2);
                    int v_reduce = (int) ((getHeight() * scaleUp - getHeight()) / 2);
                    setPadding(reduce, v_reduce, reduce, v_reduce);
                });
            }
        } else {
            setOnTouchListener(null);
        }
    }

    public void setSoundEffect(int resId) {
        // The stored resource is also the one that setOnTouchListener wraps listeners with.
        mSoundEffectRes = resId;
        e.addTouchSound(mSoundEffectRes, new View[]{this});
    }

    @Override
    public void setOnTouchListener(@Nullable OnTouchListener l) {
        // Every listener, null included, goes through TouchSoundListener.wrap with the current
        // sound resource.
        super.setOnTouchListener(TouchSoundListener.wrap(l, mSoundEffectRes));
    }
}
