/*
 * Static helpers that build, and often start, Android property animations for the game's UI:
 * shared interpolators, factory methods that configure ObjectAnimator and ValueAnimator instances,
 * mask-backed slide-in and slide-out of a view, particle star bursts, and a multi-sprite burst
 * drawn on a temporary overlay. Factories such as createScaleAnimator return unstarted animators
 * for callers to combine, while showWithMask, hideWithMask, createRotateAnimator, pulseScale and
 * playBurstAnimation start their own. The mask methods fade the activity's decor view background
 * between transparent and the mask colour through the ARGB evaluator used by createValueAnimator.
 */
package com.norrara.wordchoco.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ad;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.reward.particle.ParticleEmitter;
import com.norrara.wordchoco.game.widget.MultiLayerView;

import java.util.ArrayList;
import java.util.List;

public final class AnimationHelper {

    /**
     * Shared by every createValueAnimator call, so the values given there are blended as packed
     * ARGB colour ints, not as plain numbers.
     */
    static private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public static final Interpolator fastOutSlowIn = new android.support.v4.view.animation.FastOutSlowInInterpolator();
    public static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public static final Interpolator defaultInterpolator = android.support.constraint.a.a.e.overshootInterpolator();
    public static final Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    // The names the reward screen gives the interpolators above.
    public static final Interpolator DEFAULT_INTERPOLATOR = fastOutSlowIn;
    /**
     * Scale and pop use the same instance as defaultInterpolator, so replacing that field changes
     * both.
     */
    public static final Interpolator SCALE_INTERPOLATOR = defaultInterpolator;
    public static final Interpolator POP_INTERPOLATOR = defaultInterpolator;
    public static final Interpolator MOVE_INTERPOLATOR = accelerateDecelerateInterpolator;

    /**
     * Spins the view through whole degrees 0 to 359 every 6000 ms and restarts at 0; e.g. at 3000
     * ms the linear fraction 0.5 gives int 179. It is already started with an infinite repeat, so
     * callers must cancel the returned animator to stop it.
     */
    public static Animator createRotateAnimator(final View view) {
        final ValueAnimator animator = ValueAnimator.ofInt(0, 359);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(6000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                view.setRotation(value);
            }
        });
        animator.start();
        return animator;
    }

    /**
     * Builds and starts the animation inside a Runnable handed to UiUtils.addPreDrawListener. Over
     * 400 ms the target slides from half a screen height above its place to translationY 0, while
     * the window background fades from transparent to the mask colour. The optional listener is
     * attached to the combined set.
     */
    public static void showWithMask(final Activity activity, final View target, AnimatorListenerAdapter listener) {
        UiUtils.addPreDrawListener(target, new Runnable() {
            @Override
            public void run() {
                int height = UiUtils.getScreenHeight(App.getInstance());
                // Integer division happens before widening: a 1920 px screen starts the target at
                // -960, and a 1921 px one also at -960.
                ObjectAnimator move = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, -height / 2, 0).setDuration(400);
                move.setInterpolator(ad.g.a_2.h());
                int color = activity.getResources().getColor(R.color.mask_color);
                final View view = activity.getWindow().getDecorView();
                ValueAnimator alpha = AnimationHelper.createValueAnimator(400, new DecelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        // Tints the decor view's own background rather than adding an overlay
                        // view.
                        view.setBackgroundColor(value);
                    }
                }, 0, color);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(move, alpha);
                if (listener != null) {
                    animatorSet.addListener(listener);
                }
                animatorSet.start();
            }
        });
    }

    /**
     * Mirrors showWithMask but starts at once: the target drops from translationY 0 to a full
     * screen height below while the mask fades from its colour to transparent, both over 400 ms.
     * The final translation is not reset here; showWithMask sets its own start value.
     */
    public static void hideWithMask(final Activity activity, View target, AnimatorListenerAdapter listener) {
        int height = UiUtils.getScreenHeight(App.getInstance());
        ObjectAnimator move = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0, height).setDuration(400);
        move.setInterpolator(new SwingInterpolator());
        int color = activity.getResources().getColor(R.color.mask_color);
        final View view = activity.getWindow().getDecorView();
        ValueAnimator alpha = AnimationHelper.createValueAnimator(400, new DecelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                view.setBackgroundColor(value);
            }
        }, color, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(move, alpha);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * Fires two bursts at the anchor, 15 particles each from the normal and the blink star
     * drawables, with 30 dp in pixels as the requested size and 600 passed to each emitter. Each
     * bitmap is checked on its own, so if one comes back null the other burst still plays; if both
     * are null nothing happens.
     */
    public static void playBoomStars(Activity context, View anchor) {
        final int size = UiUtils.dipToPx(context, 30);
        Bitmap normal = android.support.constraint.a.a.e.decodeScaledBitmap(context, R.drawable.boom_star_normal, size);
        Bitmap blink = android.support.constraint.a.a.e.decodeScaledBitmap(context, R.drawable.boom_star_blink, size);
        if (normal != null) {
            ParticleEmitter p = new ParticleEmitter(context, normal, 600);
            p.addVelocityRange(0.25f, 0.35f);
            p.addAlphaFade(fastOutSlowIn);
            p.burst(anchor, 15);
        }
        if (blink != null) {
            ParticleEmitter p = new ParticleEmitter(context, blink, 600);
            p.addVelocityRange(0.25f, 0.35f);
            p.addAlphaFade(fastOutSlowIn);
            p.burst(anchor, 15);
        }
    }

    /**
     * Smaller variant of playBoomStars: 15 dp instead of 30, 400 instead of 600, velocity range
     * 0.05 to 0.15 instead of 0.25 to 0.35, and 10 particles per bitmap.
     */
    public static void playSmallBoomStars(Activity context, View anchor) {
        final int size = UiUtils.dipToPx(context, 15);
        Bitmap normal = android.support.constraint.a.a.e.decodeScaledBitmap(context, R.drawable.boom_star_normal, size);
        Bitmap blink = android.support.constraint.a.a.e.decodeScaledBitmap(context, R.drawable.boom_star_blink, size);
        if (normal != null) {
            ParticleEmitter p = new ParticleEmitter(context, normal, 400);
            p.addVelocityRange(0.05f, 0.15f);
            p.addAlphaFade(fastOutSlowIn);
            p.burst(anchor, 10);
        }
        if (blink != null) {
            ParticleEmitter p = new ParticleEmitter(context, blink, 400);
            p.addVelocityRange(0.05f, 0.15f);
            p.addAlphaFade(fastOutSlowIn);
            p.burst(anchor, 10);
        }
    }

    /**
     * Duration is fixed at 500 ms. The varargs are alpha keyframes, so a single value animates
     * from the view's current alpha to it.
     */
    public static ObjectAnimator createAlphaAnimator(View target, Interpolator interpolator, float... value) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, value).setDuration(500);
        alpha.setInterpolator(interpolator);
        return alpha;
    }

    /**
     * The same keyframes drive SCALE_X and SCALE_Y, so the view scales uniformly; e.g. values 0,
     * 1.2, 1 pop it in with a brief overshoot. The returned animator is not started.
     */
    public static ObjectAnimator createScaleAnimator(View view, int duration, Interpolator interpolator, AnimatorListenerAdapter listener, float... values) {
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, values),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, values));
        scaleAnim.setInterpolator(interpolator);
        scaleAnim.setDuration(duration);
        if (listener != null) {
            scaleAnim.addListener(listener);
        }

        return scaleAnim;
    }

    public static ObjectAnimator createTranslateYAnimator(View view, int duration, Interpolator interpolator, AnimatorListenerAdapter listener, float... values) {
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, values);
        translateAnim.setDuration(duration);
        translateAnim.setInterpolator(interpolator);
        if (listener != null) {
            translateAnim.addListener(listener);
        }
        return translateAnim;
    }

    /**
     * Unlike the Y variant, it takes no listener, so callers attach one themselves if needed.
     */
    public static ObjectAnimator createTranslateXAnimator(View view, int duration, Interpolator interpolator, float... values) {
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, values);
        translateAnim.setDuration(duration);
        translateAnim.setInterpolator(interpolator);
        return translateAnim;
    }

    /**
     * Always uses the shared ArgbEvaluator, so values must be colour ints; the update listener
     * receives the blended colour as an Integer. Not started.
     */
    public static ValueAnimator createValueAnimator(int duration, Interpolator interpolator, ValueAnimator.AnimatorUpdateListener updateListener, Object... values) {
        ValueAnimator animator = ValueAnimator.ofObject(argbEvaluator, values);
        animator.addUpdateListener(updateListener);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        return animator;
    }

    /**
     * The name the reward screen uses for {@link #createPropertyAnimator}.
     */
    public static ObjectAnimator createMultiPropertyAnimator(View target, int duration, Interpolator interpolator, PropertyValuesHolder[] values) {
        return createPropertyAnimator(target, duration, interpolator, values);
    }

    /**
     * Accepts any Object, not just a View, since ObjectAnimator resolves each holder's property on
     * the target itself.
     */
    public static ObjectAnimator createPropertyAnimator(Object target, int duration, Interpolator interpolator, PropertyValuesHolder... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, values);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(interpolator);
        return objectAnimator;
    }


    /**
     * Flies eight copies of the sprite from the centre of the from rect toward the centre of the
     * to rect, on a MultiLayerView overlay that is attached to the decor view only while the set
     * runs. E.g. a 100x100 from rect centred at (150,150) and a 50x50 to rect centred at (400,75)
     * give deltaX 250, deltaY -75 and scale 0.7. The last copy starts at 750 ms, so the set ends
     * at 1150 ms.
     */
    public static Animator playBurstAnimation(final Activity activity, RectF from, RectF to, Bitmap sprite, AnimatorListenerAdapter listener) {
        float deltaX = to.left + to.width() / 2 - (from.left + from.width() / 2);
        float deltaY = to.bottom - to.height() / 2 - (from.bottom - from.height() / 2);
        // Each copy ends at the size ratio plus 0.2. The from rect needs non-zero width and
        // height, or float division yields Infinity or NaN.
        float scaleX = to.width() / from.width() + 0.2f;
        float scaleY = to.height() / from.height() + 0.2f;
        // Cast so the overlay can be added with full-window FrameLayout params.
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        final MultiLayerView layerView = new MultiLayerView(activity);
        final AnimatorSet animatorSet = new AnimatorSet();
        int duration = 400;
        int interval = 100;
        Interpolator fastOutSlowIn2 = fastOutSlowIn;
        List<Animator> animators = new ArrayList<>(8);
        // One listener shared by all eight animators calls layerView.notifyUpdate on every frame
        // of any copy, because the layers are separate objects from the view that hosts them.
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layerView.notifyUpdate();
            }
        };
        // Eight staggered copies of the sprite fly from the source rect to the target rect
        for (int i = 0; i < 8; i++) {
            // Every copy starts on the from rect, truncated to whole pixels.
            Rect rect = new Rect();
            rect.left = (int) from.left;
            rect.top = (int) from.top;
            rect.right = (int) from.right;
            rect.bottom = (int) from.bottom;
            MultiLayerView.BitmapLayer layer = new MultiLayerView.BitmapLayer(rect, sprite);
            // Pivot at the layer's centre so scaling happens about its middle.
            layer.setPivotX(layer.getWidth2() / 2);
            layer.setPivotY(layer.getHeight2() / 2);
            // Translation runs from rect.left/top to left/top plus the delta, moving each copy by
            // exactly the centre-to-centre offset.
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(layer,//
                    PropertyValuesHolder.ofFloat(MultiLayerView.Layer.TRANSLATION_X, rect.left, rect.left + deltaX),//
                    PropertyValuesHolder.ofFloat(MultiLayerView.Layer.TRANSLATION_Y, rect.top, rect.top + deltaY),//
                    PropertyValuesHolder.ofFloat(MultiLayerView.Layer.SCALE_X, 1.0F, scaleX),//
                    PropertyValuesHolder.ofFloat(MultiLayerView.Layer.SCALE_Y, 1.0F, scaleY)//
            ).setDuration(duration);
            // Staggers the copies: i = 0 starts at 50 ms and i = 7 at 750 ms, each lasting 400 ms.
            animator.setStartDelay(50 + i * interval);
            animator.setInterpolator(fastOutSlowIn2);
            animator.addUpdateListener(updateListener);
            animators.add(animator);
            layerView.addLayer(layer);
        }

        animatorSet.playTogether(animators);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The overlay joins the window only once the set starts and fills it completely.
                decorView.addView(layerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Removed first so the cleanup runs once, since a cancelled animator also reports
                // end right after cancel.
                animatorSet.removeListener(this);
                // Skips removal if the overlay was never added or is already gone.
                if (layerView.getParent() != null) {
                    // Before API 16 the view is removed on a later main-loop pass
                    if (Build.VERSION.SDK_INT < 16) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                decorView.removeView(layerView);
                            }
                        });
                    } else {
                        decorView.removeView(layerView);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet.removeListener(this);
                if (layerView.getParent() != null) {
                    if (Build.VERSION.SDK_INT < 16) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                decorView.removeView(layerView);
                            }
                        });
                    } else {
                        decorView.removeView(layerView);
                    }
                }
            }
        });
        // Added after the cleanup listener, so the caller's callbacks are notified after the
        // removal has run or been posted.
        animatorSet.addListener(listener);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Starts an endless squash and stretch: width dips to 0.8 while height rises to 1.2, then both
     * return to 1. The duration of 1500 ms and the bounce interpolator are set on the set, which
     * applies them to both children. The repeat is on the children, so the set never ends by
     * itself; cancel the returned set to stop it.
     */
    public static AnimatorSet pulseScale(View v) {
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.0F, 0.8F, 1.0F);
        scaleX.setRepeatMode(ValueAnimator.RESTART);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.0F, 1.2F, 1.0F);
        scaleY.setRepeatMode(ValueAnimator.RESTART);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        as.playTogether(scaleX, scaleY);
        as.setDuration(1500);
        as.setInterpolator(new BounceInterpolator());
        as.start();
        return as;
    }

    /**
     * Top-left corner of the view in window coordinates, as [x, y] pixels.
     */
    public static int[] getWindowLocation(View view) {
        int[] ret = new int[2];
        view.getLocationInWindow(ret);
        return ret;
    }

    /**
     * Window coordinates where the anchor's top-left corner would go to centre it in parent; only
     * the anchor's size is used, not its position. E.g. a parent at (100,200) sized 400x300 and a
     * 100x50 anchor give (250,325). Odd leftovers truncate, and an anchor larger than its parent
     * gives a point left of or above the parent.
     */
    public static int[] getCenteredLocation(View anchor, View parent) {
        int[] ret = new int[2];
        int[] parentLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        int parentLeft = parentLocation[0];
        int parentTop = parentLocation[1];
        ret[0] = parentLeft + (parentWidth - anchorWidth) / 2;
        ret[1] = parentTop + (parentHeight - anchorHeight) / 2;
        return ret;
    }
}
