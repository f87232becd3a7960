/*
 * Draws a horizontal progress bar by inflating progress_bar_layout and widening the foreground
 * image in fixed integer steps over a background image, with a separate "progress/total" label.
 * Background and foreground drawables come from the PROGRESS_BAR styled attributes at indexes 1
 * and 2. setMax must be called with a nonzero value before the view is first sized, because
 * onSizeChanged divides the usable width by mMax to get the step. setProgress multiplies by that
 * step, so it has no visible effect until a size change has happened.
 */
package com.norrara.wordchoco.game.reward.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.StyleableAttrs;
import com.norrara.wordchoco.utils.UiUtils;

public class RoundProgressBar extends FrameLayout {
    private Context mContext;
    private TextView mTvProgress;
    private ImageView mProgress;
    private ImageView mProgressBarBg;
    private int mMax;
    private float mWidthPercent = 1f;
    private int mTotalSize;
    private int mStepSize;
    private int mBackground, mForeground;

    public RoundProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.PROGRESS_BAR);
            // Without attrs, or when an attribute is unset, the resource id stays 0.
            // setBackgroundResource(0) below then leaves that image with no background.
            mBackground = ta.getResourceId(1, 0);
            mForeground = ta.getResourceId(2, 0);
            ta.recycle();
        }
        LayoutInflater.from(mContext).inflate(R.layout.progress_bar_layout, this, true);
        /* 设置背景 */
        mProgressBarBg = (ImageView) findViewById(R.id.progress_bar_bg);
        mProgressBarBg.setBackgroundResource(mBackground);
        /* 设置进度条 */
        mProgress = (ImageView) findViewById(R.id.progress);
        mProgress.setBackgroundResource(mForeground);
        mTvProgress = (TextView) findViewById(R.id.tv_progress_bar);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The usable track length is the full width minus UiUtils.dipToPx(mContext, 13). With a
        // width of 600 and that value 26, mTotalSize is 574. With mMax 10 the integer step is 57,
        // so a full bar reaches 570 and the remainder stays empty.
        mTotalSize = getWidth() - UiUtils.dipToPx(mContext, 13);
        new StringBuilder("getWidth() = ").append(getWidth());
        new StringBuilder("mMax = ").append(mMax);
        new StringBuilder("mTotalSize = ").append(mTotalSize);
        mStepSize = mTotalSize / mMax;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default width is the screen width times mWidthPercent (the whole width), used only
        // when the parent's width spec is not EXACTLY.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureDimension((int) (UiUtils.getScreenWidth(mContext) * mWidthPercent), widthMeasureSpec),
                heightMeasureSpec);

    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        // An UNSPECIFIED spec matches neither branch and keeps defaultSize.
        int result = defaultSize;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.EXACTLY){
            /*We were told how big to be*/
            result = specSize;
        }else if(specMode == View.MeasureSpec.AT_MOST){
            /*The child can be as large as it wants up to specSize*/
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }
    /**
     * 根据进度设置进度条长度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Progress above mMax is ignored entirely and leaves the bar as it was, rather than
        // filling it.
        if (progress <= mMax) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mProgress.getLayoutParams();
            lp.width = progress * mStepSize;
            new StringBuilder("msTEPSIZE = ").append(mStepSize);
            // Caps the width at mTotalSize so the bar never runs past the track.
            if (lp.width >= mTotalSize) {
                lp.width = mTotalSize;
            }
            mProgress.setLayoutParams(lp);
        }
    }

    /**
     * 设置最大进度
     *
     * @param max
     */
    public void setMax(int max) {
        mMax = max;
    }

    /**
     * 设置进度条内文字
     *
     * @param progress 当前进度
     * @param total    总进度
     */
    public void setProgressText(int progress, int total) {
        // The label does not depend on the bar width, e.g. 3 and 10 give "3/10" whatever mMax is.
        String text = progress + "/" + total;
        mTvProgress.setText(text);
    }
}
