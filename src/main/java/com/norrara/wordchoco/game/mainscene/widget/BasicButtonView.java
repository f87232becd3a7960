/*
 * An image button that gives touch feedback by animating its own scale and a colour tint, and
 * fires its click only when a release ends inside its bounds. onTouch records the latest touch
 * point, starts a press animation on ACTION_DOWN and a release animation on ACTION_UP or
 * ACTION_CANCEL, and passes the same press and release to the optional linked CoinView and
 * AddView, which animate but never click. Each start method cancels the set held in prevAnim
 * before starting its own. Both tint animations read and write curColor, so a release picks up the
 * tint wherever a press left it.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.StyleableAttrs;
import com.norrara.wordchoco.game.animation.ValueAnimatorFactory;
import com.norrara.wordchoco.game.widget.GameImageView;

public class BasicButtonView extends GameImageView implements View.OnTouchListener {

    /**
     * Values for setStyle. With SCALE_MIN a press shrinks the view to MIN_SCALE and fades the tint
     * toward maskColor; with SCALE_MAX it grows to MAX_SCALE and the tint is left alone.
     */
    public static final class ScaleStyle {
        protected ScaleStyle() {
        }
        public static final int SCALE_MAX = 1;
        public static final int SCALE_MIN = 2;
    }

    /**
     * Companion buttons that copy this button's press and release animations; either may be null.
     */
    private BasicButtonView CoinView;
    private BasicButtonView AddView;

    /**
     * 只支持SCALE_MAX和SCALE_MIN两种样式
     */
    private int style = ScaleStyle.SCALE_MIN;
    /**
     * Position of the latest touch event in this view's coordinates, updated on every event
     * including moves, and checked when a release animation ends.
     */
    private float lastX, lastY;
    private float MAX_SCALE, MIN_SCALE;
    private int maskColor;
    /**
     * The set last started by either start method, kept so the next one can cancel it before
     * driving scale and tint itself.
     */
    private Animator prevAnim;
    /**
     * Tint now applied to the drawable; it starts fully transparent and is the start value of
     * every tint animation.
     */
    private int curColor = 0x00000000;

    public BasicButtonView(Context context) {
        this(context, null);
    }

    public BasicButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.BasicButtonView);
        // An attribute value of 1, which is also the default, selects SCALE_MIN; any other value
        // selects SCALE_MAX.
        int style = typedArray.getInt(0, 1);
        setStyle(style == 1 ? ScaleStyle.SCALE_MIN : ScaleStyle.SCALE_MAX);
        MAX_SCALE = typedArray.getFloat(1, 1.1f);
        MIN_SCALE = typedArray.getFloat(2, 0.9f);
        typedArray.recycle();

        maskColor = getResources().getColor(R.color.mask_color);
        setOnTouchListener(this);

        // Posted so the size is read after layout, when width and height are no longer 0. Each
        // side is padded by half of what the view gains at MAX_SCALE, whatever the style: width
        // 100 with MAX_SCALE 1.1 gives (110 - 100) / 2 = 5 px left and right.
        post(new Runnable() {
            @Override
            public void run() {
                int paddingX = (int)((getWidth() * MAX_SCALE - getWidth()) / 2);
                int paddingY = (int)((getHeight() * MAX_SCALE - getHeight()) / 2);

                setPadding(paddingX, paddingY, paddingX, paddingY);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (getDrawable() != null) {
            // mutate keeps the filter from tinting other views that share this drawable. SRC_ATOP
            // colours only opaque pixels, and a fully transparent colour removes the grey-out.
            Drawable drawable = getDrawable().mutate();
            drawable.setColorFilter(enabled ? 0x00000000 : maskColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void startActionDownAnimation() {

        if (prevAnim != null && prevAnim.isRunning()) {
            prevAnim.cancel();
        }

        // Starting from the current scale lets a press that interrupts a release go on from where
        // it stopped, with no jump.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(),
                style == ScaleStyle.SCALE_MIN ? MIN_SCALE : MAX_SCALE);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(),
                style == ScaleStyle.SCALE_MIN ? MIN_SCALE : MAX_SCALE);

        ValueAnimator anim = ValueAnimatorFactory.createIntAnimator(curColor, maskColor);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The tint animation runs for both styles but is applied only for SCALE_MIN.
                if (style != ScaleStyle.SCALE_MAX) {
                    curColor = (int) animation.getAnimatedValue();
                    if (getDrawable() != null) {
                        Drawable drawable = getDrawable().mutate();
                        drawable.setColorFilter(curColor, PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimator, scaleYAnimator, anim);
        set.setDuration(200L);
        set.start();

        prevAnim = set;
    }

    public void startActionUpAnimation(final boolean clickOnRelease) {

        if (prevAnim != null && prevAnim.isRunning()) {
            prevAnim.cancel();
        }

        // A release always returns to scale 1 and a transparent tint, whatever the style.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), 1F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), 1F);

        ValueAnimator anim = ValueAnimatorFactory.createIntAnimator(curColor, 0x00000000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                curColor = (int) animation.getAnimatedValue();
                if (getDrawable() != null) {
                    Drawable drawable = getDrawable().mutate();
                    drawable.setColorFilter(curColor, PorterDuff.Mode.SRC_ATOP);
                }

            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimator, scaleYAnimator, anim);
        set.setDuration(200L);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked after the 200 ms animation against the last recorded point, so a finger
                // dragged off the button gives no click: on a 200 px wide view, a release at x =
                // 250 does nothing.
                if (clickOnRelease && lastX >= 0 && lastX <= getWidth() && lastY >= 0
                        && lastY <= getHeight()) {
                    callOnClick();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();

        prevAnim = set;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every event, so this view gets the whole gesture; moves only
        // update the point.
        lastX = event.getX();
        lastY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startActionDownAnimation();
                if(CoinView != null) {
                    CoinView.startActionDownAnimation();
                }
                if(AddView != null) {
                    AddView.startActionDownAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                if(CoinView != null) {
                    CoinView.startActionUpAnimation(false);
                }
                if(AddView != null) {
                    AddView.startActionUpAnimation(false);
                }
                startActionUpAnimation(true);
                // falls through to the cancel handling
            case MotionEvent.ACTION_CANCEL:
                // Reached on cancel and by falling through from up. There the second, non-clicking
                // release cancels the clicking one started just above if that one is still
                // running.
                if(CoinView != null) {
                    CoinView.startActionUpAnimation(false);
                }
                if(AddView != null) {
                    AddView.startActionUpAnimation(false);
                }
                startActionUpAnimation(false);
                break;
        }

        return true;
    }

    public BasicButtonView getCoinView() {
        return CoinView;
    }

    public void setCoinView(BasicButtonView CoinView) {
        this.CoinView = CoinView;
    }

    public BasicButtonView getAddView() {
        return AddView;
    }

    public void setAddView(BasicButtonView AddView) {
        this.AddView = AddView;
    }
}
