/*
 * Pops a word image onto the screen with a bounce, then shrinks it away, in response to the
 * presenter's stimulate callbacks. setStimulateWord must run before show. It loads the image for a
 * word and computes the full-size target rectangle. show then scales that rectangle about its
 * centre, frame by frame, with two chained animators. The animators and onDraw share
 * mStimulateWordsRectF and the drawStimulateWords flag, so the image is drawn only from the pop
 * animation's start to the shrink animation's end. reset stops both animators and restores the
 * rectangle whenever a new word, a new show or detachment arrives.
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
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.mainscene.words.StimulateWordPicker;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;

public class StimulateWordView extends View implements GamePlayPresenter.StimulateListener {

    public static final int STIMULATE_DELAY = 1300;
    public static final int START_DELAY = 500;
    public static final int DURATION = 600;

    private static final int STAR_COUNT = 8;
    public static final int SHRINK_DELAY = 400;
    public static final int SHRINK_DURATION = 300;
    public static final int CHOCOBOX_DELAY = 1000;

    public static final int STARS_DURATION = 300;

    private Paint paint;//画笔
    private ValueAnimator wordsAnimator;


    private int screenHeight;
    private int screenWidth;



    private boolean drawStarts;
    private boolean drawStimulateWords;

    private boolean isSizeChanged = false;


    /**
     * Image drawn by onDraw; mStimulateWordsRect is its whole source area, and
     * mStimulateWordsRectF is where it lands on screen in the current frame.
     */
    private Bitmap mStimulateWords;
    private RectF mStimulateWordsRectF;
    /**
     * Left unchanged after setStimulateWord builds it; every animation frame derives the live
     * rectangle from its centre and size, so scaling steps never build on each other.
     */
    private RectF mStashedRectF; // as a replica to restore from.
    private Rect mStimulateWordsRect;
    /**
     * Width the word image is scaled to. measureDimensionH sets it to 82% of the screen width and
     * onSizeChanged to 72% of the view width, so setStimulateWord uses whichever of the two ran
     * last.
     */
    private float mWordsWidth;


    public StimulateWordView(Context context) {
        super(context);
        init(null);
    }

    public StimulateWordView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(attrs);
    }

    public StimulateWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(attrs);
    }

    /**
     * Screen size is cached once here; measuring and placement use it rather than the view's own
     * bounds.
     */
    private void init(AttributeSet attrs)
    {
        paint = new Paint();
        paint.setAntiAlias(true);

         screenHeight = UiUtils.getScreenHeight(getContext());
         screenWidth = UiUtils.getScreenWidth(getContext());

        initStarBitmap();

        drawStimulateWords = false;
        drawStarts = false;
    }

    private void initStarBitmap()
    {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimensionW(widthMeasureSpec);
        int height = measureDimensionH(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * With EXACTLY the parent's size wins, AT_MOST takes the smaller of screen width and the
     * limit, and UNSPECIFIED takes the screen width; e.g. a 1080 screen under AT_MOST 900 gives
     * 900.
     */
    public int measureDimensionW(int measureSpec)
    {
        int result = 0;
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);

        int contentHeight = screenWidth;
        if(mode == View.MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = contentHeight;
            if(mode == View.MeasureSpec.AT_MOST) {
                result = Math.min(contentHeight, size);
            }
        }
        return result;
    }

    public int measureDimensionH(int measureSpec)
    {
        int result = 0;
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);

        // Measuring also sets mWordsWidth as a side effect, so it overrides any width set earlier
        // by onSizeChanged.
        mWordsWidth = screenWidth*0.82f;
        // Height of the image scaled to mWordsWidth at 780:180, plus a top margin of 23% of screen
        // height. On a 1080x1920 screen: 885.6/780*180 ≈ 204.4, plus 441.6, truncates to 645.
        int contentHeight = (int)(((mWordsWidth)/780f)*180 + screenHeight*0.23f); //width/height = 780/180

        if(mode == View.MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = contentHeight;
            if(mode == View.MeasureSpec.AT_MOST) {
                result = Math.min(contentHeight, size);
            }
        }
        return result;
    }

    /**
     * Runs after a measure pass that changed the size, so on first layout the 72% width replaces
     * the 82% set while measuring.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        isSizeChanged = true;
        mWordsWidth = w*0.72f;
    }

    /**
     * Returns one of eight pixel rectangles keyed 0 to 7, like STAR_COUNT, with dp offsets
     * converted for the device; any other key returns null. Keys 0 and 7, 1 and 6, and 2 and 5 are
     * mirror pairs, one measured from the view's right edge and one from its left edge; keys 3 and
     * 4 have no mirror. It uses getWidth, so the right-side keys give meaningful values only after
     * layout.
     */
    private RectF getRectFbyKey(int key)
    {
        RectF rect = null;
        switch (key)
        {
            case 0:
            {
                int right = getWidth() - DeviceInfo.dpToPx(getContext(),68);
                int left = right -  DeviceInfo.dpToPx(getContext(),68);
                int top = DeviceInfo.dpToPx(getContext(),158);
                int bottom = top +  DeviceInfo.dpToPx(getContext(),22);
                rect = new RectF(left,top,right,bottom);
                break;
            }
            case 1:
            {
                int right = getWidth() - DeviceInfo.dpToPx(getContext(),88);
                int left = right -  DeviceInfo.dpToPx(getContext(),102);
                int top = DeviceInfo.dpToPx(getContext(),128);
                int bottom = top +  DeviceInfo.dpToPx(getContext(),86);
                rect = new RectF(left,top,right,bottom);
                break;
            }
            case 2:
            {
                int right = getWidth() - DeviceInfo.dpToPx(getContext(),122);
                int left = right -  DeviceInfo.dpToPx(getContext(),50);
                int top = DeviceInfo.dpToPx(getContext(),97);
                int bottom = top +  DeviceInfo.dpToPx(getContext(),116);
                rect = new RectF(left,top,right,bottom);
                break;
            }
            case 3:
            {
                int left = DeviceInfo.dpToPx(getContext(),180);
                int right = left + DeviceInfo.dpToPx(getContext(),14);
                int top = DeviceInfo.dpToPx(getContext(),94);
                int bottom = top + DeviceInfo.dpToPx(getContext(),64);
                rect = new RectF(left,top,right,bottom);
                break;
            }
            case 4:
            {
                int left = DeviceInfo.dpToPx(getContext(),160);
                int right = left + DeviceInfo.dpToPx(getContext(),24);
                int top = DeviceInfo.dpToPx(getContext(),116);
                int bottom = top + DeviceInfo.dpToPx(getContext(),81);
                rect = new RectF(left,top,right,bottom);
                break;
            }
            case 5:
            {
                int left = DeviceInfo.dpToPx(getContext(),122);
                int right = left + DeviceInfo.dpToPx(getContext(),50);
                int top = DeviceInfo.dpToPx(getContext(),97);
                int bottom = top + DeviceInfo.dpToPx(getContext(),116);
                rect = new RectF(left,top,right,bottom);
                break;
            }
            case 6:
            {
                int left = DeviceInfo.dpToPx(getContext(),88);
                int right = left + DeviceInfo.dpToPx(getContext(),102);
                int top = DeviceInfo.dpToPx(getContext(),128);
                int bottom = top + DeviceInfo.dpToPx(getContext(),86);
                rect = new RectF(left,top,right,bottom);
                break;
            }
            case 7:
            {
                int left = DeviceInfo.dpToPx(getContext(),68);
                int right = left +  DeviceInfo.dpToPx(getContext(),68);
                int top = DeviceInfo.dpToPx(getContext(),158);
                int bottom = top +  DeviceInfo.dpToPx(getContext(),22);
                rect = new RectF(left,top,right,bottom);
                break;
            }
        }
        return rect;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // The source rectangle covers the whole bitmap, so drawBitmap scales all of it into the
        // current animated rectangle.
        if(drawStimulateWords)
        {
            canvas.drawBitmap(mStimulateWords,mStimulateWordsRect,mStimulateWordsRectF,paint);
        }
    }

    @Override
    public void setStimulateWord(String word)
    {
        // reset comes first so a running animation stops writing to the rectangle before it is
        // replaced; it also restores the previous word's full-size rectangle.
        reset();
        StimulateWordPicker.getInstance();
        int weatherDrawble = StimulateWordPicker.getDrawableForWord(word);

        // A result of 0 means no image for the word, and then the bitmap and rectangles keep their
        // previous values.
        if(weatherDrawble != 0 )
        {
            mStimulateWords = e.decodeUncachedBitmap(getContext(),weatherDrawble);
            if(mStimulateWords != null) {
                mStimulateWordsRect = new Rect(0, 0, mStimulateWords.getWidth(), mStimulateWords.getHeight());
                // Scales to fit the width and keeps the aspect ratio. A 780x180 image with
                // mWordsWidth 885.6 on a 1080x1920 screen gives scale ≈ 1.135 and height ≈ 204.4.
                // The rectangle then spans 97.2 to 982.8 across and 441.6 to 646.0 down, close to
                // the measured view height of 645.
                float sideToKeep = mStimulateWordsRect.width();
                float scale = mWordsWidth / sideToKeep;
                float height = scale * mStimulateWordsRect.height();

                float top = screenHeight*0.23f;
                // Centred on the screen width, not the view width.
                float left = (screenWidth - mWordsWidth) / 2;
                float right = left + mWordsWidth;
                float bottom = top + height;

                mStimulateWordsRectF = new RectF(left, top, right, bottom);
                // A separate copy, so animating the live rectangle leaves the stash intact.
                mStashedRectF = new RectF(mStimulateWordsRectF);
            }
        }
    }

    private void reset()
    {
        // isStarted is true from start() on, including during the start delay. cancel also reports
        // an end to the listeners still attached, so cancelling wordsAnimator starts
        // shrinkAnimator through its end listener. The check below then catches that, and
        // cancelling it in turn clears drawStimulateWords. Listeners are removed afterwards so
        // later stops trigger nothing.
        if(wordsAnimator != null && wordsAnimator.isStarted())
        {
            wordsAnimator.cancel();
            wordsAnimator.removeAllUpdateListeners();
            wordsAnimator.removeAllListeners();
        }
        if(shrinkAnimator != null && shrinkAnimator.isStarted()) {
            shrinkAnimator.cancel();
            shrinkAnimator.removeAllUpdateListeners();
            shrinkAnimator.removeAllListeners();
        }
        // Restores the full-size rectangle, since an interrupted animation may have left it scaled
        // down.
        if (mStashedRectF != null) {
            mStimulateWordsRectF = new RectF(mStashedRectF);
        }
    }

    /**
     * Created anew by each show and started by the pop animator's end listener.
     */
    private ValueAnimator shrinkAnimator;
    @Override
    public void show(int delay)
    {
        reset();
        // The sound is requested when show is called, before any start delay elapses.
        SoundManager.getInstance().playEffect(getContext(), R.raw.stimulate);
        // Word pops up from its centre
        wordsAnimator = ValueAnimator.ofFloat(0, 1);

        wordsAnimator.setDuration(DURATION);
        wordsAnimator.setStartDelay(delay);
        wordsAnimator.setInterpolator(new BounceInterpolator());
        wordsAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Enables drawing as the pop begins; until then onDraw draws nothing.
                drawStimulateWords = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains the shrink, whose own 400 ms start delay holds the word at full size
                // first. shrinkAnimator is assigned further down in show, so it exists by the time
                // this runs.
                shrinkAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        wordsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value moves from 0 to 1 with bounces, and the live rectangle becomes that
                // fraction of the stash around the same centre; e.g. at 0.5 an 885.6-wide word is
                // about 442.8 wide, still centred.
                float value = (Float) animation.getAnimatedValue();

                mStimulateWordsRectF.top = mStashedRectF.centerY() - mStashedRectF.height() * value / 2;
                mStimulateWordsRectF.bottom = mStashedRectF.centerY() + mStashedRectF.height() * value / 2;
                mStimulateWordsRectF.left = mStashedRectF.centerX() - mStashedRectF.width() * value / 2;
                mStimulateWordsRectF.right = mStashedRectF.centerX() + mStashedRectF.width() * value / 2;

                // postInvalidate schedules onDraw with the new rectangle.
                postInvalidate();
            }
        });

        // Runs from 1 to 0, so the word shrinks back to its centre with the same formula as the
        // pop.
        shrinkAnimator = ValueAnimator.ofFloat(1, 0);
        // After show(delay) the sequence is delay, a 600 ms pop, a 400 ms hold and a 300 ms
        // shrink, about delay + 1300 ms in all, the same as STIMULATE_DELAY.
        shrinkAnimator.setDuration(SHRINK_DURATION);
        shrinkAnimator.setStartDelay(SHRINK_DELAY);
        shrinkAnimator.setInterpolator(new DecelerateInterpolator());

        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                mStimulateWordsRectF.top = mStashedRectF.centerY() - mStashedRectF.height() * value / 2;
                mStimulateWordsRectF.bottom = mStashedRectF.centerY() + mStashedRectF.height() * value / 2;
                mStimulateWordsRectF.left = mStashedRectF.centerX() - mStashedRectF.width() * value / 2;
                mStimulateWordsRectF.right = mStashedRectF.centerX() + mStashedRectF.width() * value / 2;

                postInvalidate();
            }
        });
        shrinkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops drawing once the word has shrunk to nothing; reset also reaches this
                // through cancel.
                drawStimulateWords = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Only wordsAnimator is started here; shrinkAnimator starts from its end listener.
        wordsAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Stops both animators so they no longer update the rectangle or post redraws after the
        // view leaves the window.
        reset();
    }
}
