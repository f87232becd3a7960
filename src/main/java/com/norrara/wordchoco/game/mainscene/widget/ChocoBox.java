/*
 * Draws one letter slot of a word puzzle as an ImageView, layering an empty or filled box, a hint
 * frame, the letter tile and a star, bird or choco icon according to a bit-mask status.
 * setBoxStatus (and setLetterStatus, which maps a LetterCell onto it) changes that mask and, once
 * the view has been sized, starts ValueAnimators that rewrite shared rects and alpha fields and
 * call postInvalidate so onDraw repaints. Filling a box that carries a star or bird first reports
 * the box's screen rect to the MovementCallback, plays a fly-off, and then runs the matched
 * animation, which shrinks the box to its center and regrows it with a particle burst.
 * onSizeChanged must run before any animated change, because it creates the rects and sets the
 * flag those paths test. Detaching cancels running animators and drops the callback.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.constraint.a.a.e;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.level.LetterLayout;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.mainscene.words.LetterCell;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.ViewOverlay;

public class ChocoBox extends ImageView {
    private ValueAnimator alphaAnimator;
    private ValueAnimator matchedAnimator;
    private ValueAnimator hintAnimator;
    private ValueAnimator scaleAnimator;
    private MovementCallback movementCallback;
    /**
     * displayRect holds the drawn box bounds and is shrunk and regrown by the matched animation;
     * stashedDisplayRect keeps the full-size bounds that animations measure from;
     * hintedDisplayRect is where star, bird and choco icons go, a top-left quarter while hinted.
     * letterDisPlayRectF is rewritten by each draw. The other rects here stay null until
     * onSizeChanged creates them.
     */
    private RectF stashedDisplayRect, displayRect, letterDisPlayRectF, hintedDisplayRect;
    private RectF borderRectF;
    /**
     * Each source rect spans its whole bitmap and is set only when that bitmap loads, so a missing
     * resource leaves both null and the draw calls skip it.
     */
    private Rect boxRect, boxEmptyRect, letterRect, boxHintRect, starRect, birdRect, chocoRect;
    private Bitmap bitmapBox, bitmapLetter, bitmapBoxEmpty, bitmapBoxHint, bitmapStar, bitmapBird, bitmapChoco;
    private Paint paint;
    /**
     * Alphas from 0 to 255 for the hint frame and the letter tile; onDraw caps each one by
     * globalAlpha with Math.min.
     */
    private int hintAlpha, letterAlpha;
    /**
     * While true, a FILLED box draws the empty-box bitmap under its letter; the matched animation
     * sets it for its whole run and clears it at the end.
     */
    private boolean empty;
    /**
     * Decides whether a FILLED box still draws the hint frame; the default draw branch reads the
     * HINTED bit instead of this flag.
     */
    private boolean hint;
    private String letter;
    private String word;

    /**
     * Status values are distinct powers of two so they can be ORed into boxStatus. onDraw,
     * however, matches EMPTY and FILLED only as exact values and sends every other combination,
     * such as HINTED|STAR (12), to its default branch.
     */
    public static final int CHOCO_BOX_EMPTY = 1;
    public static final int CHOCO_BOX_FILLED = 2;
    public static final int CHOCO_BOX_HINTED = 4;
    public static final int CHOCO_BOX_STAR = 8;
    public static final int CHOCO_BOX_BIRD = 16;
    public static final int CHOCO_BOX_CHOCO = 32;

    /**
     * Starts as EMPTY alone; setBoxStatus either ORs bits in or replaces the whole mask.
     */
    private int boxStatus = CHOCO_BOX_EMPTY;
    /**
     * drawStar keeps the star painted over a FILLED box while it waits to fly; it turns on when
     * the move-up starts and off when the overlay star animation begins. drawBird is read the same
     * way by onDraw.
     */
    private boolean drawStar;
    private boolean drawBird;
    private boolean bird;
    private boolean star;
    private boolean choco;
    /**
     * Scratch values recomputed from the status bits on every default-branch draw.
     */
    private int trueCount;
    private boolean drawBorder = false;
    /**
     * The letter tile is drawn at 90% of the box, centered: in a box spanning 0..200 the letter
     * spans 10..190.
     */
    private static final float letterScale = 0.9f;
    private int borderColor = Color.parseColor("#cc4b2a05");
    private Paint borderPaint;
    private ValueAnimator borderValueAnimator;
    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int hintRadius;
    /**
     * Overall alpha cap. setAlpha sets it along with the view alpha; startAlphaInvalidate changes
     * only this value, so it fades what onDraw paints without touching the view's own alpha.
     */
    private int globalAlpha;
    /**
     * Lets the particle burst fire only once per matched animation.
     */
    private boolean showStarBoom = false;
    private static final int HINT_DURATION = 1000;
    private static final int SCALE_TRANSLATE_DURATION = 500;
    public static final int BORDER_ANIMATION_DURATION = 1500;
    /**
     * Set by the first onSizeChanged. Status changes start animations, read rects or report screen
     * positions only when this is true, since the rects they use are created there.
     */
    public boolean onSizeChanged = false;

    /**
     * All three constructors run init, so bitmaps, paints and the callback exist before the first
     * layout.
     */
    public ChocoBox(Context context) {
        super(context);
        init(null);
    }

    public ChocoBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ChocoBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /** 透明度估值算法 */
    public int alphaEvaluator(int fraction, int color) {
        // Keeps the red, green and blue bytes of color and puts fraction in the alpha byte.
        // fraction is used as an alpha from 0 to 255, not as a 0..1 fraction; the border animator
        // only produces values in that range. For fraction 0 the result is the same color fully
        // transparent.
        int red = (color >> 16) & 255;
        int green = (color >> 8) & 255;
        int blue = color & 255;

        return blue | (green << 8) | (red << 16) | ( fraction << 24);
    }

    /** 播放边框动画 */
    public void startBorderAnimation() {
        // Cancelling a running pulse first means a new call restarts from zero instead of two
        // animators writing borderColor together.
        resetBorderAnimation();
        final int baseColor = Color.parseColor("#cc4b2a05");
        // Stroke width is 5% of the view width, so a 200-pixel box gets a 10-pixel border.
        borderPaint.setStrokeWidth(getWidth() * 0.05f);
        // Alpha rises from 0 to 255 and falls back to 0 over BORDER_ANIMATION_DURATION, so the
        // pulse always ends invisible.
        borderValueAnimator = ValueAnimator.ofInt(0, 255, 0);
        borderValueAnimator.setDuration(BORDER_ANIMATION_DURATION);
        borderValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // onDraw copies borderColor into borderPaint on each frame, so updating the field
                // and invalidating is enough.
                borderColor = ChocoBox.this.alphaEvaluator(value, baseColor);
                ChocoBox.this.postInvalidate();
            }
        });
        borderValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // drawBorder gates the border in onDraw; clearing it on both end and cancel means
                // a stopped pulse leaves no border behind.
                drawBorder = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                drawBorder = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                drawBorder = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        borderValueAnimator.start();
    }

    private void init(AttributeSet attrs) {
        // Each bitmap gets a full-size source rect only when it loads.
        bitmapBox = e.decodeCachedBitmap(getContext(), R.drawable.choco_box);
        if (bitmapBox != null) {
            boxRect = new Rect(0, 0, bitmapBox.getWidth(), bitmapBox.getHeight());
        }
        bitmapBoxEmpty = e.decodeCachedBitmap(getContext(), R.drawable.choco_box_empty);
        if (bitmapBoxEmpty != null) {
            boxEmptyRect = new Rect(0, 0, bitmapBoxEmpty.getWidth(), bitmapBoxEmpty.getHeight());
        }
        bitmapStar = e.decodeCachedBitmap(getContext(), R.drawable.letter_start);
        if (bitmapStar != null) {
            starRect = new Rect(0, 0, bitmapStar.getWidth(), bitmapStar.getHeight());
        }

        bitmapBird = e.decodeCachedBitmap(getContext(), R.drawable.letter_bird);
        if (bitmapBird != null) {
            birdRect = new Rect(0, 0, bitmapBird.getWidth(), bitmapBird.getHeight());
        }
        bitmapChoco = e.decodeCachedBitmap(getContext(), R.drawable.box_special_choco);
        if (bitmapChoco != null) {
            chocoRect = new Rect(0, 0, bitmapChoco.getWidth(), bitmapChoco.getHeight());
        }

        bitmapBoxHint = e.decodeCachedBitmap(getContext(), R.drawable.letter_box_empty);
        if (bitmapBoxHint != null) {
            boxHintRect = new Rect(0, 0, bitmapBoxHint.getWidth(), bitmapBoxHint.getHeight());
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // The initial color is replaced on every draw from borderColor; only the style and
        // anti-aliasing matter from here.
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Every box reports to the GamePlayPresenter singleton until onDetachedFromWindow sets the
        // callback to null.
        setMovementCallback(GamePlayPresenter.getInstance());
        drawStar = false;
        drawBird = false;
        globalAlpha = 255;
        // Created once and refilled on each draw so drawing the letter allocates nothing.
        letterDisPlayRectF = new  RectF();
        // 3 dp, used both as the border's corner radius and, halved, as the inset of borderRectF.
        hintRadius = DeviceInfo.dpToPx(getContext(), 3);
    }

    public int getBoxStatus() {
        return boxStatus;
    }

    public void setLetter(String letter) {
        // The string is stored as given; the tile comes from the resource id LetterLayout maps it
        // to.
        this.letter = letter;
        int resId = LetterLayout.getInstance().getTileResource(letter);
        // If the tile does not load, bitmapLetter becomes null and onDraw draws no letter, even if
        // letterRect still holds an earlier size.
        bitmapLetter = e.decodeCachedBitmap(getContext(), resId);
        if (bitmapLetter != null) {
            letterRect = new Rect(0, 0, bitmapLetter.getWidth(), bitmapLetter.getHeight());
        }
    }

    public void setBoxStatus(int boxStatus) {
        // Plain status change: no start delay, treated as a single star and a single word.
        setBoxStatus(boxStatus, 0, false, false);
    }

    public int setBoxStatus(int boxStatus, int curDelayCount, boolean isMultiStar, boolean isMultiWord) {
        // Returns the delay in ms by which this box's fill animation should be done, so a caller
        // filling several boxes can stagger the next one. It stays 0 for every status except
        // FILLED on a sized view.
        int delayCount = 0;
        // A status whose bit is already set is ignored, except EMPTY, which always runs. Example:
        // with boxStatus HINTED|STAR (12), calling with STAR gives 12 & 8 > 0 and nothing happens;
        // calling with FILLED gives 12 & 2 = 0, so it proceeds.
        boolean needRedraw = ((this.boxStatus & boxStatus) > 0 && boxStatus != CHOCO_BOX_EMPTY) ? false : true;
        if (needRedraw) {
            // ORing first lets the branches below see the earlier bits together with the new one.
            this.boxStatus |= boxStatus;
            switch (boxStatus) {
                case CHOCO_BOX_FILLED: {
                    // Before layout the hint is dropped at once. After layout it stays on, so the
                    // matched animation can fade the hint frame out, and that animation's end
                    // clears it.
                    if (!onSizeChanged) {
                        hint = false;
                    }
                    boolean hasStar = (this.boxStatus & CHOCO_BOX_STAR) > 0;
                    // onStarFlight gets a rect at the box's top-left on screen, sized like the
                    // icon's overlay rect when hinted, or like the whole box otherwise.
                    if (hasStar && movementCallback != null && onSizeChanged) {
                        if ((this.boxStatus & CHOCO_BOX_HINTED) > 0) {
                            int location[] = new int[2];
                            getLocationOnScreen(location);
                            RectF globalRect = new RectF(location[0], location[1], location[0] + hintedDisplayRect.width(), location[1] + hintedDisplayRect.height());
                            movementCallback.onStarFlight(globalRect);
                        } else {
                            int location[] = new int[2];
                            getLocationOnScreen(location);
                            RectF globalRect = new RectF(location[0], location[1], location[0] + displayRect.width(), location[1] + displayRect.height());
                            movementCallback.onStarFlight(globalRect);
                        }
                        boolean hinted = (this.boxStatus & CHOCO_BOX_HINTED) > 0;
                        // Start delay: curDelayCount, plus 200 ms when not hinted and several
                        // stars fly. Example: curDelayCount 100, not hinted, multi-star gives a
                        // start at 300 and a return of 1100; hinted gives a start at 100 and a
                        // return of 1100.
                        int count = curDelayCount;
                        if (!hinted) {
                            if (isMultiStar) {
                                count += 200;
                            }
                        }
                        delayCount = count;
                        startStarMoveUpAnimation(delayCount);
                        if (hinted) {
                            delayCount += 1000;
                        } else {
                            delayCount += 800;
                        }
                    }
                    // Mirrors the star path with a downward bird flight; if both bits are set, the
                    // bird's values overwrite delayCount.
                    boolean hasBird = (this.boxStatus & CHOCO_BOX_BIRD) > 0;
                    if (hasBird && movementCallback != null && onSizeChanged) {
                        if ((this.boxStatus & CHOCO_BOX_HINTED) > 0) {
                            int location[] = new int[2];
                            getLocationOnScreen(location);
                            RectF globalRect = new RectF(location[0], location[1], location[0] + hintedDisplayRect.width(), location[1] + hintedDisplayRect.height());
                            movementCallback.onBirdFlight(globalRect);
                        } else {
                            int location[] = new int[2];
                            getLocationOnScreen(location);
                            RectF globalRect = new RectF(location[0], location[1], location[0] + displayRect.width(), location[1] + displayRect.height());
                            movementCallback.onBirdFlight(globalRect);
                        }
                        boolean hinted = (this.boxStatus & CHOCO_BOX_HINTED) > 0;
                        int count = curDelayCount;
                        if (!hinted) {
                            if (isMultiStar) {
                                count += 200;
                            }
                        }
                        delayCount = count;
                        // Called while boxStatus still has its old bits, so the method can see
                        // whether the box was hinted.
                        startBirdMoveDownAnimation(delayCount);
                        if (hinted) {
                            delayCount += 1000;
                        } else {
                            delayCount += 800;
                        }
                    }
                    // Collapses the mask to FILLED alone, dropping star, bird, hinted and choco
                    // bits, so onDraw takes its FILLED branch from now on.
                    this.boxStatus = boxStatus;
                    empty = false;
                    // Full letter alpha once filled; the matched animation may override it while
                    // it runs.
                    letterAlpha = 255;
                    // A plain fill with no star or bird goes straight to the matched animation.
                    // With several words the start moves back 300 ms, plus 200 more with several
                    // stars. Example: curDelayCount 0, multi-word and multi-star starts at 500 and
                    // returns 1300.
                    if (onSizeChanged && !hasStar && !hasBird) {
                        int count = curDelayCount;
                        if (isMultiWord) {
                            if (isMultiStar) {
                                count += 300;
                                count += 200;
                            } else {
                                count += 300;
                            }
                        }
                        startMatchedAnimation(count);
                        delayCount = count;
                        delayCount += 800;
                    }
                    break;
                }
                case CHOCO_BOX_HINTED: {
                    // Final values are hint 255 and letter 128; on a sized view the hint animation
                    // restarts them from 0 and ends at the same values.
                    hint = true;
                    this.boxStatus |= boxStatus;
                    hintAlpha = 255;
                    letterAlpha = 128;
                    if (onSizeChanged) {
                        startHintedAnimation();
                        // Any icon on the box shrinks into the top-left quarter so the hinted
                        // letter stays visible.
                        if ((this.boxStatus & CHOCO_BOX_STAR) > 0 || (this.boxStatus & CHOCO_BOX_BIRD) > 0|| (this.boxStatus & CHOCO_BOX_CHOCO) > 0) {
                            startScaleTranslateAnimation(0);
                        }
                    }
                    break;
                }
                case CHOCO_BOX_EMPTY: {
                    // Resetting a box that holds a bird tells the callback where the box sits on
                    // screen before the bits are dropped.
                    hint = false;
                    if ((this.boxStatus & CHOCO_BOX_BIRD) > 0) {
                        if (movementCallback != null) {
                            if ((this.boxStatus & CHOCO_BOX_HINTED) > 0) {
                                int location[] = new int[2];
                                getLocationOnScreen(location);
                                RectF globalRect = new RectF(location[0], location[1], location[0] + hintedDisplayRect.width(), location[1] + hintedDisplayRect.height());
                                movementCallback.onBoxReset(globalRect);
                            } else {
                                int location[] = new int[2];
                                getLocationOnScreen(location);
                                RectF globalRect = new RectF(location[0], location[1], location[0] + displayRect.width(), location[1] + displayRect.height());
                                movementCallback.onBoxReset(globalRect);
                            }
                        }
                    }
                    // A hint survives a reset: the mask becomes HINTED alone, losing FILLED, star,
                    // bird and choco, and the hint and letter return to 255 and half alpha.
                    if ((this.boxStatus & CHOCO_BOX_HINTED) > 0) {
                        this.boxStatus = CHOCO_BOX_HINTED;
                        hint = true;
                        hintAlpha = 255;
                        letterAlpha = 128;
                    } else {
                        this.boxStatus = boxStatus;
                    }
                    // Repainted here even before layout; onDraw draws nothing until displayRect
                    // exists.
                    ChocoBox.this.postInvalidate();
                    break;
                }
                case CHOCO_BOX_STAR: {
                    // Hinted boxes shrink the star into the top-left quarter with no delay;
                    // otherwise the star covers the whole box.
                    this.boxStatus |= boxStatus;
                    if (onSizeChanged) {
                        if ((this.boxStatus & CHOCO_BOX_HINTED) > 0) {
                            startScaleTranslateAnimation(0);
                        } else {
                            hintedDisplayRect.top = 0;
                            hintedDisplayRect.left = 0;
                            hintedDisplayRect.right = getWidth();
                            hintedDisplayRect.bottom = getHeight();
                            ChocoBox.this.postInvalidate();
                        }
                    }
                    break;
                }
                case CHOCO_BOX_BIRD: {
                    // A bird on a sized box attaches a TopWindowView overlay and hands it to the
                    // callback, which can draw the bird's flight above other views.
                    if (movementCallback != null && onSizeChanged) {
                        final ViewOverlay viewOverlay = ViewOverlay.attach(this, new ViewOverlay.ViewProvider() {
                            @Override
                            public View createOverlay(View parent) {
                                return new TopWindowView(parent.getContext());
                            }
                        });
                        if ((this.boxStatus & CHOCO_BOX_HINTED) > 0) {
                            int location[] = new int[2];
                            getLocationOnScreen(location);
                            RectF globalRect = new RectF(location[0], location[1], location[0] + hintedDisplayRect.width(), location[1] + hintedDisplayRect.height());
                            movementCallback.onTopWindowReady(viewOverlay);
                        } else {
                            int location[] = new int[2];
                            getLocationOnScreen(location);
                            RectF globalRect = new RectF(location[0], location[1], location[0] + displayRect.width(), location[1] + displayRect.height());
                            movementCallback.onTopWindowReady(viewOverlay);
                        }
                    }
                    // Bird and choco exclusive: setting one clears the other, so the mask never
                    // holds both.
                    if ((this.boxStatus & CHOCO_BOX_CHOCO) > 0) {
                        this.boxStatus &= ~CHOCO_BOX_CHOCO;
                    }
                    this.boxStatus |= boxStatus;
                    if (onSizeChanged) {
                        if ((this.boxStatus & CHOCO_BOX_HINTED) > 0) {
                            // Unlike star and choco, the bird's shrink waits
                            // SCALE_TRANSLATE_DURATION (500 ms) before it starts.
                            startScaleTranslateAnimation(SCALE_TRANSLATE_DURATION);
                        } else {
                            hintedDisplayRect.top = 0;
                            hintedDisplayRect.left = 0;
                            hintedDisplayRect.right = getWidth();
                            hintedDisplayRect.bottom = getHeight();
                            ChocoBox.this.postInvalidate();
                        }
                    }
                    break;
                }
                case CHOCO_BOX_CHOCO: {
                    // Clearing the bird bit keeps bird and choco from showing together.
                    if ((this.boxStatus & CHOCO_BOX_BIRD) > 0) {
                        this.boxStatus &= ~CHOCO_BOX_BIRD;
                    }
                    this.boxStatus |= boxStatus;
                    if (onSizeChanged) {
                        if ((this.boxStatus & CHOCO_BOX_HINTED) > 0) {
                            startScaleTranslateAnimation(0);
                        } else {
                            hintedDisplayRect.top = 0;
                            hintedDisplayRect.left = 0;
                            hintedDisplayRect.right = getWidth();
                            hintedDisplayRect.bottom = getHeight();
                            ChocoBox.this.postInvalidate();
                        }
                    }
                    break;
                }
            }
        }
        return delayCount;
    }

    public void startHintedAnimation() {
        // Both alphas restart from zero, so a repeated hint replays the full fade-in.
        hintAlpha = 0;
        letterAlpha = 0;
        hintAnimator = ValueAnimator.ofFloat(0, 1.0f);
        hintAnimator.setDuration(HINT_DURATION);
        hintAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        hintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The hint frame fades in linearly from 0 to 255.
                hintAlpha = (int) (255 * value);
                // The letter follows a triangle wave over three equal thirds: rising to 128,
                // falling to 0, rising to 128 again. Example: at progress 0.5, value is 1.5 and
                // letterAlpha is 128 × 0.5 = 64.
                value *= 3;
                if (value <= 1) {
                    letterAlpha = (int) (128 * value);
                } else if (value <= 2) {
                    letterAlpha = (int) (128 * (2 - value));
                } else if (value <= 3) {
                    letterAlpha = (int) (128 * (value - 2));
                }
                ChocoBox.this.postInvalidate();
            }
        });
        hintAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the exact end values, since the last update frame may stop short of them.
                letterAlpha = 128;
                hintAlpha = 255;
                ChocoBox.this.postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hintAnimator.start();
    }

    private void showParticleStars() {
        // Attaches a StarView overlay above the box and shows it for one particle burst.
        final ViewOverlay viewOverlay = ViewOverlay.attach(this, new ViewOverlay.ViewProvider() {
            @Override
            public View createOverlay(View parent) {
                return new StarView(parent.getContext());
            }
        });
        StarView starView = (StarView) viewOverlay.show();
        // Star size scales with box width at 60 per 216 pixels using integer math: a 216-pixel box
        // gives 60, a 108-pixel box gives 30.
        starView.setStarSize(getWidth() * 60 / 216);
        starView.makeParticle(new ResultToExtraView.TransformAnimationListener() {
            @Override
            public void onTransformEnd() {
                // The overlay is hidden once the particles finish, so each burst removes what it
                // added.
                viewOverlay.hide();
            }
        });
    }

    private void startMatchedAnimation(int delayCount) {
        // The empty-box bitmap is drawn under the letter for the whole run, and showStarBoom arms
        // a single particle burst.
        empty = true;
        showStarBoom = true;
        // Runs from 0 to 1.2 over 800 ms; the first 0.2 fades the hint and the remaining 1.0
        // drives the shrink and regrow.
        matchedAnimator = ValueAnimator.ofFloat(0, 1.2f);
        matchedAnimator.setDuration(800);
        matchedAnimator.setStartDelay(delayCount);
        matchedAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        matchedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The hint frame fades from 128 to 0 over the first fifth: at value 0.1 it is 128
                // × 0.5 = 64, and from 0.2 on it is 0.
                hintAlpha = (int) (128 * Math.max(0, 1 - 5 * value));
                if (value >= 0.2) {
                    // The letter fades in from 0 at value 0.2 to 255 at value 1.2.
                    letterAlpha = (int) (255 * (value - 0.2));
                    // Remaps 0.2..1.2 onto 0..2. Up to 1 the box shrinks to a point at the center
                    // of stashedDisplayRect; above 1 it grows back to full size.
                    value = (float) ((value - 0.2) * 2);
                    if (value <= 1) {
                        // Half-size is width/2 × (1 − value), and width is used for both axes, so
                        // the box stays square. Example: width 200 and value 0.5 give half-size
                        // 50, so the rect spans 50..150 around the center (100, 100).
                        hintedDisplayRect.top = stashedDisplayRect.centerY() - getWidth() / 2 * (1 - value);
                        hintedDisplayRect.left = stashedDisplayRect.centerX() - getWidth() / 2 * (1 - value);
                        hintedDisplayRect.right = stashedDisplayRect.centerX() + getWidth() / 2 * (1 - value);
                        hintedDisplayRect.bottom = stashedDisplayRect.centerY() + getWidth() / 2 * (1 - value);
                        displayRect.top = stashedDisplayRect.centerY() - getWidth() / 2 * (1 - value);
                        displayRect.left = stashedDisplayRect.centerX() - getWidth() / 2 * (1 - value);
                        displayRect.right = stashedDisplayRect.centerX() + getWidth() / 2 * (1 - value);
                        displayRect.bottom = stashedDisplayRect.centerY() + getWidth() / 2 * (1 - value);
                    } else {
                        hintedDisplayRect.top = stashedDisplayRect.centerY() - getWidth() / 2 * (value - 1);
                        hintedDisplayRect.left = stashedDisplayRect.centerX() - getWidth() / 2 * (value - 1);
                        hintedDisplayRect.right = stashedDisplayRect.centerX() + getWidth() / 2 * (value - 1);
                        hintedDisplayRect.bottom = stashedDisplayRect.centerY() + getWidth() / 2 * (value - 1);
                        displayRect.top = stashedDisplayRect.centerY() - getWidth() / 2 * (value - 1);
                        displayRect.left = stashedDisplayRect.centerX() - getWidth() / 2 * (value - 1);
                        displayRect.right = stashedDisplayRect.centerX() + getWidth() / 2 * (value - 1);
                        displayRect.bottom = stashedDisplayRect.centerY() + getWidth() / 2 * (value - 1);
                        // Once the regrow passes 60%, which is value above 1.0 on the raw scale,
                        // the particle burst fires; showStarBoom keeps it to once.
                        if (value - 1 > 0.6 && showStarBoom) {
                            showStarBoom = false;
                            showParticleStars();
                        }
                    }
                    // Invalidation only happens from value 0.2 on; before that, the hint fade
                    // shows at the next repaint from any other cause.
                    ChocoBox.this.postInvalidate();
                }
            }
        });
        matchedAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to the normal filled look: the filled box bitmap, no hint frame, and the
                // letter at the alpha the last frame left.
                empty = false;
                hint = false;
                ChocoBox.this.postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        matchedAnimator.start();
    }

    private void startScaleTranslateAnimation(int delayCount) {
        // Starts the icon rect from the full-size stashed bounds so the shrink always begins at
        // full size.
        hintedDisplayRect.top = stashedDisplayRect.top;
        hintedDisplayRect.left = stashedDisplayRect.left;
        hintedDisplayRect.right = stashedDisplayRect.right;
        hintedDisplayRect.bottom = stashedDisplayRect.bottom;
        scaleAnimator = ValueAnimator.ofFloat(0f, 1f);
        scaleAnimator.setDuration(SCALE_TRANSLATE_DURATION);
        scaleAnimator.setStartDelay(delayCount);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Scale factor falls from 1 to 0.5 while the top-left stays at the origin, because
                // stashedDisplayRect starts at (0, 0). Example: width 200 at half progress gives
                // value 0.25 and right = 150.
                value *= 0.5;
                hintedDisplayRect.top = stashedDisplayRect.top * (1 - value);
                hintedDisplayRect.left = stashedDisplayRect.left * (1 - value);
                hintedDisplayRect.right = stashedDisplayRect.right * (1 - value);
                hintedDisplayRect.bottom = stashedDisplayRect.bottom * (1 - value);
                ChocoBox.this.postInvalidate();
            }
        });
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the exact top-left quarter that onSizeChanged also uses for hinted boxes.
                hintedDisplayRect.top = 0;
                hintedDisplayRect.left = 0;
                hintedDisplayRect.right = getWidth() / 2;
                hintedDisplayRect.bottom = getHeight() / 2;
                ChocoBox.this.postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Marks the view as sized; setBoxStatus needs the rects built below before it animates or
        // reports screen positions.
        onSizeChanged = true;
        displayRect = new RectF(0, 0, getWidth(), getHeight());
        // The border rect is inset by half of hintRadius on each side.
        borderRectF = new RectF(hintRadius / 2, hintRadius / 2, getWidth() - hintRadius / 2, getHeight() - hintRadius / 2);
        stashedDisplayRect = new RectF(0, 0, getWidth(), getHeight());
        // Icons on a box that is already hinted start in the top-left quarter; otherwise they
        // cover the whole box.
        if ((boxStatus & CHOCO_BOX_HINTED) > 0) {
            hintedDisplayRect = new RectF(0, 0, getWidth() / 2, getHeight() / 2);
        } else {
            hintedDisplayRect = new RectF(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Overrides the int overload of ImageView.setAlpha, so the value also caps every bitmap
        // onDraw paints.
        globalAlpha = alpha;
        super.setAlpha(alpha);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn before the first onSizeChanged, since displayRect is created there.
        if (displayRect != null) {
            int a = globalAlpha;
            paint.setAlpha(Math.min(a, 255));
            // Switches on exact values: only EMPTY alone and FILLED alone have their own branches,
            // and every other mask uses default.
            switch (boxStatus) {
                case CHOCO_BOX_EMPTY: {
                    paint.setAlpha(Math.min(a, 255));
                    if (bitmapBoxEmpty != null && boxRect != null) {
                        canvas.drawBitmap(bitmapBoxEmpty, boxEmptyRect, displayRect, paint);
                    }
                    break;
                }
                case CHOCO_BOX_FILLED: {
                    // During the matched animation the empty-box bitmap stands in for the filled
                    // box under the letter.
                    if (empty) {
                        paint.setAlpha(Math.min(a, 255));
                        if (bitmapBoxEmpty != null && boxRect != null) {
                            canvas.drawBitmap(bitmapBoxEmpty, boxEmptyRect, displayRect, paint);
                        }
                    } else {
                        paint.setAlpha(Math.min(a, 255));
                        if (bitmapBox != null && boxRect != null) {
                            canvas.drawBitmap(bitmapBox, boxRect, displayRect, paint);
                        }

                    }

                    // The hint frame stays while a hinted box is being filled, fading with
                    // hintAlpha.
                    if (hint){
                        paint.setAlpha(Math.min(a, hintAlpha));
                        if (bitmapBoxHint != null && boxHintRect != null) {
                            canvas.drawBitmap(bitmapBoxHint, boxHintRect, displayRect, paint);
                        }
                    }

                    if (bitmapLetter != null && letterRect != null) {
                        paint.setAlpha(Math.min(a, letterAlpha));
                        // Letter bounds follow displayRect, so the letter shrinks and regrows with
                        // the matched animation.
                        letterDisPlayRectF.left = displayRect.centerX() - (displayRect.width() / 2f) * letterScale;
                        letterDisPlayRectF.top = displayRect.centerY() - (displayRect.height() / 2f) * letterScale;
                        letterDisPlayRectF.right = displayRect.centerX() + (displayRect.width() / 2f) * letterScale;
                        letterDisPlayRectF.bottom = displayRect.centerY() + (displayRect.height() / 2f) * letterScale;
                        canvas.drawBitmap(bitmapLetter, letterRect, letterDisPlayRectF, paint);
                    }

                    // The waiting star sits in hintedDisplayRect, which the move-up animation
                    // grows from a quarter to full size.
                    if (drawStar) {
                        paint.setAlpha(Math.min(a, 255));
                        if (bitmapStar != null && starRect != null) {
                            canvas.drawBitmap(bitmapStar, starRect, hintedDisplayRect, paint);
                        }
                    }

                    if (drawBird) {
                        paint.setAlpha(Math.min(a, 255));
                        if (bitmapBird != null && birdRect != null) {
                            canvas.drawBitmap(bitmapBird, birdRect, hintedDisplayRect, paint);
                        }
                    }
                    break;
                }
                // Default covers every mixed mask, for example HINTED, STAR or HINTED|CHOCO: it
                // draws the empty box, then the hint frame and letter when hinted, then at most
                // one icon.
                default: {
                    paint.setAlpha(Math.min(a, 255));
                    if (bitmapBoxEmpty != null && boxRect != null) {
                        canvas.drawBitmap(bitmapBoxEmpty, boxEmptyRect, displayRect, paint);
                    }
                    boolean hinted = (boxStatus & CHOCO_BOX_HINTED) > 0;
                    if (hinted) {
                        paint.setAlpha(Math.min(a, hintAlpha));
                        if (bitmapBoxHint != null && boxHintRect != null) {
                            canvas.drawBitmap(bitmapBoxHint, boxHintRect, displayRect, paint);
                        }
                        paint.setAlpha(Math.min(a, letterAlpha));
                        if (bitmapLetter != null && letterRect != null) {
                            letterDisPlayRectF.left = displayRect.centerX() - (displayRect.width() / 2f) * letterScale;
                            letterDisPlayRectF.top = displayRect.centerY() - (displayRect.height() / 2f) * letterScale;
                            letterDisPlayRectF.right = displayRect.centerX() + (displayRect.width() / 2f) * letterScale;
                            letterDisPlayRectF.bottom = displayRect.centerY() + (displayRect.height() / 2f) * letterScale;
                            canvas.drawBitmap(bitmapLetter, letterRect, letterDisPlayRectF, paint);
                        }
                    }
                    // Counts how many of star, bird and choco are set.
                    star = (boxStatus & CHOCO_BOX_STAR) > 0;
                    bird = (boxStatus & CHOCO_BOX_BIRD) > 0;
                    choco = (boxStatus & CHOCO_BOX_CHOCO) > 0;
                    trueCount = 0;
                    if (star) trueCount ++;
                    if (bird) trueCount ++;
                    if (choco) trueCount ++;
                    // When more than one icon bit is set, no icon is drawn at all, though the box
                    // and any hint are already painted.
                    if (trueCount > 1) break;
                    // Hinted icons go in hintedDisplayRect, a top-left quarter after the shrink;
                    // others cover the whole box.
                    if (hinted) {
                        paint.setAlpha(Math.min(a, 255));
                        if (star) {
                            if (bitmapStar != null && starRect != null) {
                                canvas.drawBitmap(bitmapStar, starRect, hintedDisplayRect, paint);
                            }
                        }
                        if (bird) {
                            if (bitmapBird != null && birdRect != null) {
                                canvas.drawBitmap(bitmapBird, birdRect, hintedDisplayRect, paint);
                            }
                        }
                        if (choco) {
                            if (bitmapChoco != null && chocoRect != null) {
                                canvas.drawBitmap(bitmapChoco, chocoRect, hintedDisplayRect, paint);
                            }
                        }
                    } else {
                        paint.setAlpha(Math.min(a, 255));
                        if (star) {
                            if (bitmapStar != null && starRect != null) {
                                canvas.drawBitmap(bitmapStar, starRect, displayRect, paint);
                            }
                        }
                        if (bird) {
                            if (bitmapBird != null && birdRect != null) {
                                canvas.drawBitmap(bitmapBird, birdRect, displayRect, paint);
                            }
                        }
                        if (choco) {
                            if (bitmapChoco != null && chocoRect != null) {
                                canvas.drawBitmap(bitmapChoco, chocoRect, displayRect, paint);
                            }
                        }
                    }
                }
            }
            // Drawn last so the pulsing border sits above every layer.
            if (drawBorder) {
                borderPaint.setColor(borderColor);
                canvas.drawRoundRect(borderRectF, hintRadius, hintRadius, borderPaint);
            }
        }
    }

    private void reset() {
        // Cancels the matched and border animations and puts displayRect back to full size. It
        // needs onSizeChanged to have run, since both rects are created there.
        resetMatchedAnimation();
        resetBorderAnimation();
        displayRect.top = stashedDisplayRect.top;
        displayRect.left = stashedDisplayRect.left;
        displayRect.right = stashedDisplayRect.right;
        displayRect.bottom = stashedDisplayRect.bottom;
        postInvalidate();
    }

    public void setLetterStatus(LetterCell letterCell) {
        // Word and letter are stored before the status so a FILLED or HINTED box draws the new
        // tile.
        setWord(letterCell.getWord());
        setLetter(letterCell.getLetter());
        int status;
        // Statuses outside the six known values fall back to EMPTY.
        switch (letterCell.getLetterStatus()) {
            case CHOCO_BOX_STAR: {
                status = CHOCO_BOX_STAR;
                break;
            }
            case CHOCO_BOX_EMPTY: {
                status = CHOCO_BOX_EMPTY;
                break;
            }
            case CHOCO_BOX_FILLED: {
                status = CHOCO_BOX_FILLED;
                break;
            }
            case CHOCO_BOX_HINTED: {
                status = CHOCO_BOX_HINTED;
                break;
            }
            case CHOCO_BOX_CHOCO: {
                status = CHOCO_BOX_CHOCO;
                break;
            }
            case CHOCO_BOX_BIRD: {
                status = CHOCO_BOX_BIRD;
                break;
            }
            default: {
                status = CHOCO_BOX_EMPTY;
                break;
            }
        }
        setBoxStatus(status);
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getLetter() {
        return this.letter;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels every running animator and drops the callback, so later status changes skip
        // every callback report.
        super.onDetachedFromWindow();
        resetScaleAnimation();
        resetMatchedAnimation();
        resetBorderAnimation();
        resetHintAnimation();
        stopAlphaInvalidate();
        movementCallback = null;
    }

    private void resetMatchedAnimation() {
        // Acts only on a running animator. cancel also delivers onAnimationEnd before the
        // listeners are removed, so the end handler still sets its final state; here that means
        // empty and hint become false.
        if (matchedAnimator != null && matchedAnimator.isRunning()) {
            matchedAnimator.cancel();
            matchedAnimator.removeAllUpdateListeners();
            matchedAnimator.removeAllListeners();
        }
    }

    private void resetBorderAnimation() {
        // Cancelling delivers the end callback first, so drawBorder returns to false.
        if (borderValueAnimator != null && borderValueAnimator.isRunning()) {
            borderValueAnimator.cancel();
            borderValueAnimator.removeAllUpdateListeners();
            borderValueAnimator.removeAllListeners();
        }
    }

    private void resetHintAnimation() {
        // Cancelling delivers the end callback first, so the hint and letter alphas are pinned at
        // 255 and 128.
        if (hintAnimator != null && hintAnimator.isRunning()) {
            hintAnimator.cancel();
            hintAnimator.removeAllUpdateListeners();
            hintAnimator.removeAllListeners();
        }
    }

    private void resetScaleAnimation() {
        // Cancelling delivers the end callback first, so the icon rect lands on its end value.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
            scaleAnimator.removeAllUpdateListeners();
            scaleAnimator.removeAllListeners();
        }
    }

    public MovementCallback getMovementCallback() {
        return movementCallback;
    }

    public void setMovementCallback(MovementCallback movementCallback) {
        // Null is allowed; every caller in this class checks for null before reporting.
        this.movementCallback = movementCallback;
    }

    private void startStarMoveUpAnimation(int delayCount) {
        // Stops a pending scale animation so it cannot overwrite hintedDisplayRect during the
        // move-up.
        resetScaleAnimation();
        drawStar = true;
        // A hinted star grows from the top-left quarter back to full size over 200 ms after the
        // delay, then flies. An unhinted star is already full size and only waits for the delay.
        if ((boxStatus & CHOCO_BOX_HINTED) > 0) {
            hintedDisplayRect.top = 0;
            hintedDisplayRect.left = 0;
            hintedDisplayRect.right = getWidth() / 2;
            hintedDisplayRect.bottom = getHeight() / 2;
            scaleAnimator = ValueAnimator.ofFloat(0f, 1f);
            scaleAnimator.setDuration(200);
            scaleAnimator.setStartDelay(delayCount);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    value *= 0.5;
                    hintedDisplayRect.top = 0;
                    hintedDisplayRect.left = 0;
                    // Right and bottom both scale by width, so the rect stays square. Example:
                    // width 200 at half progress gives value 0.25 and 200 × 0.75 = 150.
                    hintedDisplayRect.right = (float) (getWidth() * (0.5 + value));
                    hintedDisplayRect.bottom = (float) (getWidth() * (0.5 + value));
                    ChocoBox.this.postInvalidate();
                }
            });
            scaleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hintedDisplayRect.top = 0;
                    hintedDisplayRect.left = 0;
                    hintedDisplayRect.right = getWidth();
                    hintedDisplayRect.bottom = getHeight();
                    ChocoBox.this.postInvalidate();
                    // The flight starts only after the star is back at full size.
                    startStarAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            scaleAnimator.start();
        } else {
            hintedDisplayRect.top = 0;
            hintedDisplayRect.left = 0;
            hintedDisplayRect.right = getWidth();
            hintedDisplayRect.bottom = getHeight();
            ChocoBox.this.postInvalidate();
            // Waits delayCount ms on the view's message queue before the flight, matching the
            // start delay used by the hinted path.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startStarAnimation();
                }
            }, delayCount);
        }
    }

    private void startStarAnimation() {
        // Attaches a TopWindowView overlay above the box and lets it play the star's flight.
        final ViewOverlay  viewOverlay= ViewOverlay.attach(this, new ViewOverlay.ViewProvider() {
            @Override
            public View createOverlay(View parent) {
                return new TopWindowView(parent.getContext());
            }
        });
        TopWindowView topWindowView = (TopWindowView) viewOverlay.show();
        topWindowView.startStarAnimation(new TopWindowView.AnimationListener() {
            @Override
            public void onAnimationStart() {
                // The overlay takes over drawing the star, so the box's own star is hidden as soon
                // as the flight begins.
                drawStar = false;
                ChocoBox.this.postInvalidate();
            }

            @Override
            public void onAnimationEnd() {
                // The matched animation starts right when the flight ends, then the overlay is
                // removed.
                startMatchedAnimation(0);
                viewOverlay.hide();
            }
        });
    }

    private void startBirdMoveDownAnimation(int delayCount) {
        // Same timing as the star path: a hinted bird grows from the quarter back to full size
        // over 200 ms, and an unhinted one waits delayCount ms.
        resetScaleAnimation();
        if ((boxStatus & CHOCO_BOX_HINTED) > 0) {
            hintedDisplayRect.top = 0;
            hintedDisplayRect.left = 0;
            hintedDisplayRect.right = getWidth() / 2;
            hintedDisplayRect.bottom = getHeight() / 2;
            scaleAnimator = ValueAnimator.ofFloat(0f, 1f);
            scaleAnimator.setDuration(200);
            scaleAnimator.setStartDelay(delayCount);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    value *= 0.5;
                    hintedDisplayRect.top = 0;
                    hintedDisplayRect.left = 0;
                    hintedDisplayRect.right = (float) (getWidth() * (0.5 + value));
                    hintedDisplayRect.bottom = (float) (getWidth() * (0.5 + value));
                    ChocoBox.this.postInvalidate();
                }
            });
            scaleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hintedDisplayRect.top = 0;
                    hintedDisplayRect.left = 0;
                    hintedDisplayRect.right = getWidth();
                    hintedDisplayRect.bottom = getHeight();
                    ChocoBox.this.postInvalidate();
                    startBirdAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            scaleAnimator.start();
        } else {
            hintedDisplayRect.top = 0;
            hintedDisplayRect.left = 0;
            hintedDisplayRect.right = getWidth();
            hintedDisplayRect.bottom = getHeight();
            ChocoBox.this.postInvalidate();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startBirdAnimation();
                }
            }, delayCount);
        }
    }

    private void startBirdAnimation() {
        // The bird's own flight runs in the overlay handed out by onTopWindowReady, so the box
        // only hides its bird and starts the matched animation.
        drawBird = false;
        startMatchedAnimation(0);
    }

    public void startAlphaInvalidate(final float finalAlpha, long startDelay, long duration) {
        // Animates globalAlpha from its current value to finalAlpha × 255, with finalAlpha
        // expected between 0 and 1. Example: 0.5 gives a target of 127 after the int cast.
        alphaAnimator = ValueAnimator.ofInt(globalAlpha, (int)(finalAlpha * 255));
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int a = (int) animation.getAnimatedValue();
                globalAlpha = a;
                ChocoBox.this.postInvalidate();
            }
        });
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the exact target, since the last update frame may stop short of it.
                globalAlpha = (int)(finalAlpha * 255);
                ChocoBox.this.postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.setStartDelay(startDelay);
        alphaAnimator.setDuration(duration);
        alphaAnimator.start();
    }

    public void stopAlphaInvalidate() {
        // Acts only on a running animator; cancel lands globalAlpha on its target through the end
        // listener before the listeners are removed.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
            alphaAnimator.removeAllUpdateListeners();
            alphaAnimator.removeAllListeners();
        }
    }

    /**
     * Receives screen rects for star and bird flights and for resetting a box that holds a bird,
     * plus the overlay that a bird status attaches; each rect's top-left is the box's position on
     * screen.
     */
    public interface MovementCallback {
        void onBoxReset(RectF rectF);
        void onTopWindowReady(ViewOverlay viewOverlay);
        void onStarFlight(RectF rectF);
        void onBirdFlight(RectF rectF);
    }
}
