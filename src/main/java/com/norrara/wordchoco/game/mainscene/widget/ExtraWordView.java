/*
 * Draws a tappable plate with a cherry on top and animates it for touch feedback, for adding a
 * word, and for drawing attention. The status field chooses which plate layers onDraw paints, and
 * scale, plateLightAlpha and drawSeekAttention are shared between the animator callbacks and
 * onDraw. onSizeChanged must run before any animation, because updateDisplayRectF scales the
 * cherry from the rectangle stored there. showFull and showEmpty set the status and repeat the
 * call on a linked WordPanel, so a second panel can mirror this one.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.constraint.a.a.e;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.utils.DeviceInfo;

public class ExtraWordView extends ImageView implements View.OnTouchListener, GamePlayPresenter.WordPanel {

    /**
     * Values for status: FULL draws the lit plate, EMPTY draws the plain plate, and ADD
     * cross-fades the plate over the lit plate while the add animation runs.
     */
    public static final int PLATE_STATUS_FULL = 1;
    public static final int PLATE_STATUS_EMPTY = 2;
    public static final int PLATE_STATUS_ADD = 3;

    private Bitmap cherryBitmap;
    private RectF displayPlateRect;
    private Bitmap plateBitmap;
    private RectF displayCherryRect;
    private Rect plateRect;
    private Rect cherryRect;
    private int cherryPadding;
    /**
     * Holds one of the PLATE_STATUS_* values and starts as EMPTY; onDraw paints no plate for any
     * other value.
     */
    private int status;
    /**
     * Set to 255 in init and never changed here, so whichever layer uses it in onDraw is drawn
     * fully opaque.
     */
    private int plateAlpha;
    private Bitmap plateBitmapLight;
    /**
     * Alpha of whichever layer is animating: the light layer in FULL, and the plate layer during
     * ADD.
     */
    private int plateLightAlpha;
    private Rect plateLightRect;
    private Paint bitmapPaint;
    /**
     * Optional second panel that receives every showFull and showEmpty call made on this view.
     */
    private GamePlayPresenter.WordPanel extraWordView;
    /**
     * Cherry rectangle at scale 1, captured in onSizeChanged; the scaled cherry is always computed
     * from this copy, never from the last frame.
     */
    private RectF stashedDisplayCherryRect;
    private ValueAnimator seekAttentionAnimator;
    private boolean drawSeekAttention = false;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        postInvalidate();
    }

    public ExtraWordView(Context context) {
        super(context);
        init(context);
    }

    public ExtraWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExtraWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOnTouchListener(this);
        displayCherryRect = new RectF();
        displayPlateRect = new RectF();
        decodeBitmap();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        cherryPadding = DeviceInfo.dpToPx(getContext(), 14);
        this.status = PLATE_STATUS_EMPTY;
        plateLightAlpha = 255;
        plateAlpha = 255;
    }

    private void decodeBitmap() {
        // Any bitmap here may come back null, and then its source Rect stays null as well; onDraw
        // checks each bitmap before using it.
        cherryBitmap = e.decodeUncachedBitmap(getContext(), R.drawable.main_scene_cherry);
        if (cherryBitmap != null) {
            cherryRect = new Rect(0, 0, cherryBitmap.getWidth(), cherryBitmap.getHeight());
        }
        plateBitmap = e.decodeUncachedBitmap(getContext(), R.drawable.main_scene_cherry_plate);
        if (plateBitmap != null) {
            plateRect = new Rect(0, 0, plateBitmap.getWidth(), plateBitmap.getHeight());
        }
        plateBitmapLight = e.decodeUncachedBitmap(getContext(), R.drawable.main_scene_plate_lighting);
        if (plateBitmapLight != null) {
            plateLightRect = new Rect(0, 0, plateBitmapLight.getWidth(), plateBitmapLight.getHeight());
        }
    }

    private ValueAnimator actionDownAnimator;
    private ValueAnimator actionUpAnimator;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startActionDownAnimation();
                break;
            case MotionEvent.ACTION_UP:
                startActionUpAnimation();
                if (isInRect(event)) {
                    // The click fires only if the finger is lifted inside the view's bounds; a
                    // cancelled gesture just shrinks the cherry back.
                    callOnClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                startActionUpAnimation();
                break;
        }
        // Returns true for every event so the view keeps getting the gesture and the ACTION_UP
        // that may trigger a click.
        return true;
    }

    public void doAddAnimation() {
        // Saves the status from before the animation (it shadows the field) so it can be restored
        // once the up phase ends.
        final int status = this.status;
        // Stops and detaches any touch animators so that only the add sequence drives scale.
        if (actionDownAnimator != null && actionDownAnimator.isRunning()) {
            actionDownAnimator.cancel();
            actionDownAnimator.removeAllUpdateListeners();
            actionDownAnimator.removeAllListeners();
        }
        if (actionUpAnimator != null && actionUpAnimator.isRunning()) {
            actionUpAnimator.cancel();
            actionUpAnimator.removeAllUpdateListeners();
            actionUpAnimator.removeAllListeners();
        }
        // With scale at 1 this is 0.2, the divisor that turns scale progress into an alpha from 0
        // to 255 for both phases.
        final float scaleRange = ExtraWordView.this.scaleDown - scale;
        final float startScale = scale;
        actionDownAnimator = ValueAnimator.ofFloat(scale, scaleDown);
        actionDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                scale = (float) valueAnimator.getAnimatedValue();
                updateDisplayRectF(scale);
                // Grows from 0 to 255 as the cherry grows. For example, at scale 1.1 after
                // starting at 1: 255 * 0.1 / 0.2 = 127.
                plateLightAlpha = (int) (255f * (scale - startScale) / scaleRange);
            }
        });
        actionDownAnimator.setDuration(300);
        actionDownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Moving to ADD makes onDraw fade the plain plate in over the light layer,
                // starting fully transparent.
                ExtraWordView.this.status = PLATE_STATUS_ADD;
                plateLightAlpha = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scale = scaleDown;
                updateDisplayRectF(scale);
                // The down phase chains straight into the up phase, so one call gives a single
                // swell-and-settle pulse.
                actionUpAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        actionUpAnimator = ValueAnimator.ofFloat(scaleDown, 1f);
        actionUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                scale = (float) valueAnimator.getAnimatedValue();
                updateDisplayRectF(scale);
                // Shrinks from 255 back to 0 as scale falls from 1.2 to 1, so the plain plate
                // fades out again.
                plateLightAlpha = (int) (255f * (scale - 1f) / scaleRange);
            }
        });
        actionUpAnimator.setDuration(200);
        actionUpAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scale = 1f;
                updateDisplayRectF(scale);
                plateLightAlpha = 255;
                // Restores the status captured at the start and invalidates; alpha was reset to
                // 255 just above so FULL draws the light layer fully.
                setStatus(status);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        actionDownAnimator.start();
    }

    /**
     * Tests the touch point against the view's full bounds; any exception gives false, so no click
     * happens.
     */
    public boolean isInRect(MotionEvent event) {
        boolean result = false;
        try {
            result = getDisplayRect().contains((int) event.getX(), (int) event.getY());
        } catch (Exception e) {

        }
        return result;
    }

    protected RectF getDisplayRect() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    protected float scale = 1f;
    /**
     * Peak cherry scale for both a press and the add pulse: 20% larger than its resting size.
     */
    private final float scaleDown = 1.2f;
    private final float scaleUp = 1.2f;

    /**
     * Grows the cherry to scaleDown over 300 ms while a finger is down, first stopping and
     * detaching the release animator.
     */
    private void startActionDownAnimation() {
        if (actionUpAnimator != null && actionUpAnimator.isRunning()) {
            actionUpAnimator.cancel();
            actionUpAnimator.removeAllUpdateListeners();
            actionUpAnimator.removeAllListeners();
        }
        actionDownAnimator = ValueAnimator.ofFloat(scale, scaleDown);
        actionDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                scale = (float) valueAnimator.getAnimatedValue();
                updateDisplayRectF(scale);
            }
        });
        actionDownAnimator.setDuration(300);
        actionDownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scale = scaleDown;
                updateDisplayRectF(scale);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        actionDownAnimator.start();
    }

    /**
     * Shrinks the cherry back to scale 1 over 200 ms, first stopping and detaching the press
     * animator.
     */
    private void startActionUpAnimation() {
        if (actionDownAnimator != null && actionDownAnimator.isRunning()) {
            actionDownAnimator.cancel();
            actionDownAnimator.removeAllUpdateListeners();
            actionDownAnimator.removeAllListeners();
        }
        actionUpAnimator = ValueAnimator.ofFloat(scale, 1f);
        actionUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                scale = (float) valueAnimator.getAnimatedValue();
                updateDisplayRectF(scale);
            }
        });
        actionUpAnimator.setDuration(200);
        actionUpAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scale = 1f;
                updateDisplayRectF(scale);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        actionUpAnimator.start();
    }

    /**
     * Scales the stored cherry rectangle about its centre. For example, a 100×100 rectangle
     * centred at (60,60) becomes left 0, right 120 at scale 1.2.
     */
    private void updateDisplayRectF(float scale) {
        displayCherryRect.top = stashedDisplayCherryRect.centerY() - stashedDisplayCherryRect.height() * scale / 2;
        displayCherryRect.bottom = stashedDisplayCherryRect.centerY() + stashedDisplayCherryRect.height() * scale / 2;
        displayCherryRect.left = stashedDisplayCherryRect.centerX() - stashedDisplayCherryRect.width() * scale / 2;
        displayCherryRect.right = stashedDisplayCherryRect.centerX() + stashedDisplayCherryRect.width() * scale / 2;
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops every animator so none keeps writing fields or posting invalidates once the view
        // is off screen.
        if (actionDownAnimator != null && actionDownAnimator.isRunning()) {
            actionDownAnimator.cancel();
            actionDownAnimator.removeAllUpdateListeners();
            actionDownAnimator.removeAllListeners();
        }
        if (actionUpAnimator != null && actionUpAnimator.isRunning()) {
            actionUpAnimator.cancel();
            actionUpAnimator.removeAllUpdateListeners();
            actionUpAnimator.removeAllListeners();
        }
        if (seekAttentionAnimator != null && seekAttentionAnimator.isRunning()) {
            seekAttentionAnimator.cancel();
            seekAttentionAnimator.removeAllUpdateListeners();
            seekAttentionAnimator.removeAllListeners();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The plate fills the whole view and the cherry is inset by cherryPadding on each side.
        // For example, a 100 px view with a 28 px padding gives a cherry from 28 to 72.
        displayPlateRect = new RectF(0, 0, getWidth(), getHeight());
        displayCherryRect = new RectF(cherryPadding, cherryPadding, getWidth() - cherryPadding, getHeight() - cherryPadding);
        stashedDisplayCherryRect = new RectF(displayCherryRect);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Plate layers are drawn first and the cherry last, so the cherry always sits on top.
        if (status == PLATE_STATUS_EMPTY) {
            if (plateBitmap != null) {
                bitmapPaint.setAlpha(plateAlpha);
                canvas.drawBitmap(plateBitmap, plateRect, displayPlateRect, bitmapPaint);
            }
        } else if (status == PLATE_STATUS_FULL) {
            // While seek attention runs, the plain plate is drawn under the light layer so it
            // shows through as the light fades.
            if (drawSeekAttention && plateBitmap != null) {
                bitmapPaint.setAlpha(plateAlpha);
                canvas.drawBitmap(plateBitmap, plateRect, displayPlateRect, bitmapPaint);
            }
            if (plateBitmapLight != null) {
                bitmapPaint.setAlpha(plateLightAlpha);
                canvas.drawBitmap(plateBitmapLight, plateLightRect, displayPlateRect, bitmapPaint);
            }
        } else if (status == PLATE_STATUS_ADD) {
            if (plateBitmapLight != null) {
                bitmapPaint.setAlpha(plateAlpha);
                canvas.drawBitmap(plateBitmapLight, plateLightRect, displayPlateRect, bitmapPaint);
            }
            if (plateBitmap != null) {
                bitmapPaint.setAlpha(plateLightAlpha);
                canvas.drawBitmap(plateBitmap, plateRect, displayPlateRect, bitmapPaint);
            }
        }
        if (cherryBitmap != null) {
            // The paint is shared between layers, so its alpha is reset to opaque for the cherry
            // after the plate layers set it.
            bitmapPaint.setAlpha(255);
            canvas.drawBitmap(cherryBitmap, cherryRect, displayCherryRect, bitmapPaint);
        }
    }

    @Override
    public void showFull() {
        this.status = PLATE_STATUS_FULL;
        postInvalidate();
        if (extraWordView != null) {
            extraWordView.showFull();
        }
    }

    @Override
    public void showEmpty() {
        this.status = PLATE_STATUS_EMPTY;
        postInvalidate();
        if (extraWordView != null) {
            extraWordView.showEmpty();
        }
    }

    public void setExtraWordView(GamePlayPresenter.WordPanel extraWordView) {
        this.extraWordView = extraWordView;
    }

    /**
     * Over 500 ms, fades the light layer from its current alpha out and back (255 → 0 → 255) to
     * reveal the plate beneath, then restores the starting alpha. onDraw reads drawSeekAttention
     * only in FULL status.
     */
    public void startSeekAttention() {
        final int startAlpha = plateLightAlpha;
        if (seekAttentionAnimator != null && seekAttentionAnimator.isRunning()) {
            seekAttentionAnimator.cancel();
            seekAttentionAnimator.removeAllUpdateListeners();
            seekAttentionAnimator.removeAllListeners();
        }
        seekAttentionAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
        seekAttentionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                plateLightAlpha = (int) ((1f - alpha) * 255);
                postInvalidate();
            }
        });
        seekAttentionAnimator.setDuration(500);
        seekAttentionAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                drawSeekAttention = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                drawSeekAttention = false;
                plateLightAlpha = startAlpha;
                postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        seekAttentionAnimator.start();
    }
}
