/*
 * Draws a word as a row of letter tiles on a rounded translucent panel, then morphs that panel
 * into a cherry image and slides it to a target point. setWord loads the tile bitmaps and resets
 * the draw flags, onSizeChanged lays out one square per letter and posts startTransformAnimation,
 * and onDraw paints background, letters and cherry in that order from the shared alpha and flag
 * fields. The animation runs in two 500 ms steps: a shrink and cross-fade that resizes the view
 * through its FrameLayout params, chained on its end to a translation, after which the listener's
 * onTransformEnd is called. The target position and size must be set before layout, or the posted
 * start does nothing.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.constraint.a.a.e;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.cache.BitmapCache;
import com.norrara.wordchoco.game.mainscene.level.LetterLayout;
import com.norrara.wordchoco.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 结果转场到多消动画效果view
 */

public class ResultToExtraView extends View {
    private Paint paint;    //绘制该条目的画笔
    private Paint letterPaint;
    private Paint cherryPaint;
    private int bgColor = colorExtraBG;        //矩阵条目的背景色
    private static final int colorExtraBG = Color.parseColor("#6596a4");

    private boolean drawCherry = false;
    private Bitmap cherryBitmap;
    private Rect cherryRect;
    /**
     * cherryAlpha, bgAlpha and letterAlpha are 0 to 255 values written by the transform step's
     * update listener and read in onDraw.
     */
    private int cherryAlpha;
    private boolean drawBackground = false;
    private int bgAlpha;
    private boolean drawLetter = false;
    private int letterAlpha;
    private int letterSize;         //单个字母大小
    private int padding;            //字母边距

    /**
     * Tile bitmap and its full source bounds, keyed by the one-letter string, so a letter that
     * repeats in the word shares one entry; a letter whose bitmap failed to load has no entry.
     */
    private HashMap<String, Bitmap> bitmapHashMap;
    private HashMap<String, Rect> bitmapRectHashMap;
    /**
     * stringList holds one entry per character of word and displayRectFList one destination square
     * per character; onDraw indexes both by the same position.
     */
    private List<String> stringList;
    private List<RectF> displayRectFList;

    private RectF displayRect;              //显示区域
    private String word;
    private int radius;
    /**
     * Corner radius that radius is animated toward during the transform step; radius starts at 7
     * dp.
     */
    private int targetRadius;
    /**
     * Set when the animation starts and cleared only when the move step ends, so size changes
     * caused by the animation itself do not post a second start.
     */
    private boolean isRunning = false;

    private ValueAnimator translateAnimator;
    private ValueAnimator transformAnimator;
    private TransformAnimationListener transformAnimationListener;

    /**
     * Offset reached as view translation at the end of the move step, relative to the laid-out
     * position.
     */
    private PointF translationPointF;
    /**
     * Final width (x) and height (y) in pixels that the shrink step resizes the view to.
     */
    private PointF targetSizePointF;

    public ResultToExtraView(Context context) {
        super(context);
        init(null);
    }

    public ResultToExtraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ResultToExtraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(colorExtraBG);
        letterPaint = new Paint();
        letterPaint.setAntiAlias(true);
        cherryPaint = new Paint();
        cherryPaint.setAntiAlias(true);
        // The cherry starts fully transparent; drawCherry also stays false until the transform
        // step begins.
        cherryPaint.setAlpha(0);

        radius = DeviceInfo.dpToPx(getContext(), 7);
        letterSize = DeviceInfo.dpToPx(getContext(), 24);
        padding = DeviceInfo.dpToPx(getContext(), 4);

        bitmapHashMap = new HashMap<>();
        bitmapRectHashMap = new HashMap<>();
        displayRectFList = new ArrayList<>();
        stringList = new ArrayList<>();

        cherryBitmap = e.decodeUncachedBitmap(getContext(), R.drawable.main_scene_cherry);
        // cherryRect is built only when decoding succeeded; it is the full-image source rectangle
        // used when the cherry is stretched over displayRect.
        if (cherryBitmap != null) {
            cherryRect = new Rect(0, 0, cherryBitmap.getWidth(), cherryBitmap.getHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until the first size change has produced displayRect.
        if (displayRect == null) return;
        // 绘制背景
        if (drawBackground) {
            paint.setColor(colorExtraBG);
            paint.setAlpha(bgAlpha);
            canvas.drawRoundRect(displayRect, radius, radius, paint);
        }

        if (drawLetter) {
            letterPaint.setAlpha(letterAlpha);
            if (!TextUtils.isEmpty(word)) {
                // The loop bound is the word's length, so this relies on setWord having filled
                // stringList and onSizeChanged having filled displayRectFList for the same word;
                // letters with no loaded bitmap are skipped but keep their slot.
                for (int i = 0; i < word.length(); i++) {
                    String letter = stringList.get(i);
                    Bitmap letterBitmap = bitmapHashMap.get(letter);
                    Rect letterBitmapRect = bitmapRectHashMap.get(letter);
                    RectF letterRect = displayRectFList.get(i);
                    if (letterBitmap != null && letterBitmapRect != null) {
                        canvas.drawBitmap(letterBitmap, letterBitmapRect, letterRect, letterPaint);
                    }
                }
            }
        }
        // Drawn last, so the fading-in cherry covers the fading panel.
        if (drawCherry) {
            cherryPaint.setAlpha(cherryAlpha);
            canvas.drawBitmap(cherryBitmap, cherryRect, displayRect, cherryPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // displayRect always covers the whole view, so the panel and cherry shrink along with the
        // layout params set during the transform.
        displayRect = new RectF(0, 0, getWidth(), getHeight());
        if (!TextUtils.isEmpty(word)) {
            displayRectFList.clear();
            int letterLeft, letterTop;
            for (int i = 0; i < word.length(); i++) {
                // Tiles sit edge to edge from the left inset, each ending at the vertical centre:
                // with letterSize 48 px, padding 8 px and height 120 px, the third tile spans 104
                // to 152 across and 12 to 60 down.
                letterLeft = padding + i * letterSize;
                letterTop = getHeight() / 2 - letterSize;
                RectF rf = new RectF(letterLeft, letterTop, letterLeft + letterSize, letterTop + letterSize);
                displayRectFList.add(rf);
            }
        }
        // Posting defers the start until after layout; isRunning stops the many size changes made
        // by the animation from restarting it.
        if (!isRunning) post(this::startTransformAnimation);
    }

    public void setWord(String word) {
        // Restores the pre-animation state: panel and letters visible, letters at full opacity,
        // cherry hidden.
        drawCherry = false;
        drawBackground = true;
        drawLetter = true;
        letterAlpha = 255;
        this.word = word;
        // The maps are cleared even for an empty word, so a previous word's tiles are not drawn.
        bitmapHashMap.clear();
        bitmapRectHashMap.clear();
        stringList.clear();
        if (TextUtils.isEmpty(word)) return;
        Bitmap bitmap;
        int bitmapResource;

        //缓存中不存在时候,就加载
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        BitmapCache bitmapCache = BitmapCache.getInstance();
        LetterLayout letterLayout = LetterLayout.getInstance();
        for (int i = 0; i < word.length(); i++) {
            String letter = word.substring(i, i + 1);
            // The letter is added before any load can fail, keeping its index aligned with the
            // tile squares built in onSizeChanged.
            stringList.add(letter);
            bitmapResource = letterLayout.getTileResource(letter);
            bitmap = bitmapCache.getBitmap(bitmapResource);
            // Cached tiles are reused by resource id; a missing or recycled bitmap is decoded
            // without density scaling and put back into the shared cache.
            if (bitmap == null || bitmap.isRecycled()) {
                // A failed decode or out-of-memory error skips only this letter, leaving it
                // without a map entry so onDraw leaves its slot empty.
                try {
                    bitmap = BitmapFactory.decodeResource(getContext().getResources(), bitmapResource, options);
                    bitmapCache.putBitmap(bitmapResource, bitmap);
                } catch (Exception e) {
                    // ignore
                    continue;
                } catch (OutOfMemoryError error) {
                    // ignore
                    continue;
                }
                if (bitmap == null) continue;
            }

            //加载成功
            bitmapHashMap.put(letter, bitmap);
            Rect letterRectRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            bitmapRectHashMap.put(letter, letterRectRect);
        }
    }

    public void setTransformAnimationListener(TransformAnimationListener transformAnimationListener) {
        this.transformAnimationListener = transformAnimationListener;
    }

    public void setTargetPosition(PointF gemPosition) {
        this.translationPointF = gemPosition;
    }

    public void setTargetSize(PointF targetSizePointF) {
        this.targetSizePointF = targetSizePointF;
    }

    public void setTargetRadius(int targetRadius) {
        this.targetRadius = targetRadius;
    }

    public void startTransformAnimation() {
        // Without a target position and size nothing starts and isRunning stays false, so the next
        // size change posts another attempt.
        if (translationPointF == null || targetSizePointF == null) return;
        isRunning = true;
        int curRadius = radius;
        // Scale factors from the current size to the target: a 300 px wide view with target width
        // 60 gives 0.2, so at animated value 0.5 the width is 300 × (1 − 0.5 × 0.8) = 180 px.
        float scaleX = targetSizePointF.x / (float) getWidth();
        float scaleY = targetSizePointF.y / (float) getHeight();
        ValueAnimator.AnimatorUpdateListener updateListener;
        int curHeight = getHeight();
        int curWidth = getWidth();
        // The layout params must be FrameLayout.LayoutParams; the starting margin and size are
        // captured once so every frame is computed from them, not from the previous frame.
        int bottomMargin = ((FrameLayout.LayoutParams) getLayoutParams()).bottomMargin;
        RectF initialRect = new RectF(displayRect);
        transformAnimator = ValueAnimator.ofFloat(0F, 1F);
        transformAnimator.setDuration(500);
        transformAnimator.setInterpolator(new DecelerateInterpolator());
        updateListener = animation -> {
            float value = (float) animation.getAnimatedValue();
            // Letters fade five times faster than the panel, reaching 0 at value 0.2, while the
            // panel fades out and the cherry fades in linearly over the whole step.
            letterAlpha = Math.max(0, (int) (((1 - 5f * value) * 255)));
            bgAlpha = Math.max(0, (int) ((1 - value) * 255));
            cherryAlpha = (int) (value * 255);
            radius = (int) (curRadius + (targetRadius - curRadius) * value);
            float animScaleX = 1 - value * (1 - scaleX);
            float animScaleY = 1 - value * (1 - scaleY);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.width = (int) (curWidth * animScaleX);
            layoutParams.height = (int) (curHeight * animScaleY);
            // Raises the bottom margin by half the height lost: height 200 at scale 0.5 adds 50
            // px, moving the bottom edge up by half of the 100 px removed.
            layoutParams.bottomMargin = bottomMargin - (int) (((animScaleY - 1) * curHeight) / 2f);
            // Each frame triggers a new layout pass, which calls onSizeChanged and rebuilds
            // displayRect at the new size.
            setLayoutParams(layoutParams);
        };
        transformAnimator.addUpdateListener(updateListener);
        transformAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Letters stop being drawn and the cherry starts being drawn as soon as this step
                // begins.
                drawCherry = true;
                drawLetter = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The move step runs only after the shrink finishes, so the view travels at its
                // final size.
                if (translateAnimator != null) translateAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Both animators are recreated on every call, replacing the fields used for chaining and
        // detach cleanup.
        translateAnimator = ValueAnimator.ofFloat(0F, 1F);
        translateAnimator.setDuration(500);
        translateAnimator.setInterpolator(new DecelerateInterpolator());
        updateListener = animation -> {
            float value = (float) animation.getAnimatedValue();
            // Translation grows in proportion to progress, from no offset to the full target
            // offset.
            setTranslationX(value * translationPointF.x);
            setTranslationY(value * translationPointF.y);
        };
        translateAnimator.addUpdateListener(updateListener);
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is notified before isRunning is cleared.
                if (transformAnimationListener != null) transformAnimationListener.onTransformEnd();
                isRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        transformAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each animator is cancelled before its listeners are removed, so cancelling still
        // delivers its end callback; the transform step is handled first because its end callback
        // starts the move step.
        if (transformAnimator != null && transformAnimator.isRunning()) {
            transformAnimator.cancel();
            transformAnimator.removeAllUpdateListeners();
            transformAnimator.removeAllListeners();
        }
        if (translateAnimator != null && translateAnimator.isRunning()) {
            translateAnimator.cancel();
            translateAnimator.removeAllUpdateListeners();
            translateAnimator.removeAllListeners();
        }
    }

    public interface TransformAnimationListener {
        void onTransformEnd();
    }
}
