/*
 * Plays one-shot animations on a plain View whose only content is a background drawable: a star
 * that slides up and fades out, a coin that flies in from a given screen rectangle, and a bird
 * that flies in while growing from that rectangle's size. Every start method does the same steps.
 * It stores the caller's listener in one shared field, sets the drawable, and waits for the next
 * window attach. It then waits one posted message before it measures the view and animates it.
 * Each start method therefore has to be called before the view is attached.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.grandleaf.wordchoco.R;

public class TopWindowView extends View {

    public TopWindowView(Context context) {
        super(context);
        init();
    }

    public TopWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    /**
     * This field is shared by every start method and is read only when an animator event fires. A
     * later start call therefore sends the start and end events of an animation already running to
     * the new listener. When the field is null, the events are dropped.
     */
    AnimationListener animationListener;

    /**
     * Slides the view up by its own height while fading it out over 300 ms. For a view 120 px
     * tall, the end state is translationY -120 and alpha 0, and nothing in this class resets those
     * values.
     */
    public void startStarAnimation(AnimationListener animationListener) {
        this.animationListener = animationListener;
        setBackgroundResource(R.drawable.letter_start);
        // Only future attach events reach this listener. On a view that is already attached,
        // nothing starts until the view is detached and attached again.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself first, so a later detach and re-attach does not
                // replay the animation.
                removeOnAttachStateChangeListener(this);
                // Posting moves the work out of the attach callback to a later message-loop turn,
                // which gives layout a chance to size the view before getHeight is read.
                post(new Runnable() {
                    @Override
                    public void run() {
                    animate().translationY(-getHeight()).alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // Forwards to whatever listener the field holds when the event fires,
                            // not necessarily the one passed to this call.
                            if (TopWindowView.this.animationListener != null) TopWindowView.this.animationListener.onAnimationStart();
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (TopWindowView.this.animationListener != null) TopWindowView.this.animationListener.onAnimationEnd();
                        }

                        // Cancel and repeat events are not passed on to the AnimationListener.
                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    /**
     * Makes the coin appear to fly from rect back to the view's laid-out position in 500 ms.
     * Because rect is compared with getLocationOnScreen, it must be given in screen coordinates.
     */
    public void startCoinMoveUpAnimation(AnimationListener animationListener, RectF rect) {
        this.animationListener = animationListener;
        setBackgroundResource(R.drawable.main_scene_coin);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                removeOnAttachStateChangeListener(this);
                // Unlike the overload that takes a duration, this one waits 50 ms after attach
                // before it reads the on-screen position.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final int[] location = new int[2];
                        getLocationOnScreen(location);
                        // The offset puts the view's top-left corner on the rect centre. With a
                        // rect centre of (400, 900) and the view on screen at (100, 200), the
                        // translation becomes (300, 700), and animating both values back to 0
                        // returns the coin to its place.
                        float translationX = rect.centerX() - location[0];
                        float translationY = rect.centerY() - location[1];
                        // The jump to the start offset is applied at once, without animation; only
                        // the return to 0 is animated.
                        setTranslationX(translationX);
                        setTranslationY(translationY);
                        animate().translationY(0).translationX(0).setDuration(500)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        if (TopWindowView.this.animationListener != null) TopWindowView.this.animationListener.onAnimationStart();
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (TopWindowView.this.animationListener != null) TopWindowView.this.animationListener.onAnimationEnd();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                    }
                }, 50);

            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    /**
     * Receives the start and the end of the animation launched by the most recent start method;
     * cancel and repeat are not reported here.
     */
    public interface AnimationListener {
        void onAnimationStart();
        void onAnimationEnd();
    }

    /**
     * Runs the same flight as the two-argument overload, but it is posted with no extra delay and
     * its length is a caller-chosen duration in milliseconds. ViewPropertyAnimator rejects a
     * negative duration with an IllegalArgumentException.
     */
    public void startCoinMoveUpAnimation(AnimationListener animationListener, RectF rect, int duration) {
        this.animationListener = animationListener;
        setBackgroundResource(R.drawable.main_scene_coin);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                removeOnAttachStateChangeListener(this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        final int[] location = new int[2];
                        // location receives the view's left and top edges in screen pixels,
                        // including any translation the view currently has.
                        getLocationOnScreen(location);
                        float translationX = rect.centerX() - location[0];
                        float translationY = rect.centerY() - location[1];
                        setTranslationX(translationX);
                        setTranslationY(translationY);
                        animate().translationY(0).translationX(0).setDuration(duration)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        if (TopWindowView.this.animationListener != null) TopWindowView.this.animationListener.onAnimationStart();
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // End fires after the full duration, when both
                                        // translations have reached 0.
                                        if (TopWindowView.this.animationListener != null) TopWindowView.this.animationListener.onAnimationEnd();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                    }
                });

            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    /**
     * Starts the bird at rect's centre and size, then animates it to its laid-out position and
     * full size in 500 ms.
     */
    public void startBirdMoveDownAnimation(AnimationListener animationListener, RectF rect) {
        this.animationListener = animationListener;
        setBackgroundResource(R.drawable.letter_bird);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                removeOnAttachStateChangeListener(this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        final int[] location = new int[2];
                        getLocationOnScreen(location);
                        float translationX = rect.centerX() - location[0];
                        float translationY = rect.centerY() - location[1];
                        setTranslationX(translationX);
                        setTranslationY(translationY);
                        // The start scale is the ratio of rect size to view size. A 60 by 40 rect
                        // over a 120 by 80 view gives scaleX and scaleY of 0.5, which grow to 1.
                        // Because rect.width() is a float, a view of zero width gives an infinite
                        // scale rather than an exception.
                        setScaleX(rect.width() / getWidth());
                        setScaleY(rect.height() / getHeight());
                        // Translation and scale run on one animator with one duration, so position
                        // and size reach their final values together.
                        animate().translationY(0).translationX(0).scaleY(1f).scaleX(1f).setDuration(500)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        if (TopWindowView.this.animationListener != null) TopWindowView.this.animationListener.onAnimationStart();
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (TopWindowView.this.animationListener != null) TopWindowView.this.animationListener.onAnimationEnd();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

/**
 * Performs the same steps as startBirdMoveDownAnimation, with the same drawable, offsets, scales
 * and 500 ms duration. A change made in one of the two methods does not carry over to the other.
 */
public void startBirdMoveToAnimation(AnimationListener animationListener, RectF rect) {
    this.animationListener = animationListener;
    setBackgroundResource(R.drawable.letter_bird);
    addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            removeOnAttachStateChangeListener(this);
            post(new Runnable() {
                @Override
                public void run() {
                    final int[] location = new int[2];
                    getLocationOnScreen(location);
                    float translationX = rect.centerX() - location[0];
                    float translationY = rect.centerY() - location[1];
                    setTranslationX(translationX);
                    setTranslationY(translationY);
                    // The two scale factors are computed separately. If rect's aspect ratio
                    // differs from the view's, the bird starts stretched and reaches its true
                    // shape at scale 1.
                    setScaleX(rect.width() / getWidth());
                    setScaleY(rect.height() / getHeight());

                    // Both translations end at 0 and both scales end at 1, so the final frame
                    // shows the bird exactly where layout placed it.
                    animate().translationY(0)
                            .translationX(0)
                            .scaleY(1f).scaleX(1f)
                            .setDuration(500)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // As in the other start methods, the listener is looked up in
                                    // the shared field when the event fires.
                                    if (TopWindowView.this.animationListener != null) TopWindowView.this.animationListener.onAnimationStart();
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (TopWindowView.this.animationListener != null) TopWindowView.this.animationListener.onAnimationEnd();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                }
            });
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

        }
    });
}
}
