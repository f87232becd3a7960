/*
 * Uses the same progress bar layout as RoundProgressBar, with three differences. The track width
 * is handed in through syncProgressWidth instead of taken from onSizeChanged, and steps are floats
 * so no remainder is lost. Also, each setProgress replays a grow-from-left animation on the
 * foreground. Call setMax, then syncProgressWidth, then setProgress; init already calls
 * setProgress(0), which leaves the bar at width 0.
 */
package com.norrara.wordchoco.game.reward.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.StyleableAttrs;

public class RoundProgressBarView extends FrameLayout {

    private Context mContext;
    private TextView mTvProgress;
    private ImageView mProgress;
    private ImageView mProgressBarBg;
    private FrameLayout mContainer;

    private float mTotalSize;// 进度条总长度
    private float mStepSize;// 进度条每一格子长度
    private int mMax;//总进度
    private int mBackground, mForeground;//背景，进度条图像

    public RoundProgressBarView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.PROGRESS_BAR);
            mBackground = ta.getResourceId(1, 0);
            mForeground = ta.getResourceId(2, 0);
            ta.recycle();
        }
        LayoutInflater.from(mContext).inflate(R.layout.progress_bar_layout, this, true);

        mContainer = (FrameLayout) findViewById(R.id.layout_progress);
        /* 设置背景 */
        mProgressBarBg = (ImageView) findViewById(R.id.progress_bar_bg);
        mProgressBarBg.setBackgroundResource(mBackground);
        /* 设置进度条 */
        mProgress = (ImageView) findViewById(R.id.progress);
        mProgress.setBackgroundResource(mForeground);
        mTvProgress = (TextView) findViewById(R.id.tv_progress_bar);
        setProgress(0);
    }

    /**
     * 设置进度条总宽度并计算每格长度
     * @param width
     */
    public void syncProgressWidth(int width) {
        mTotalSize = width;
        // Float division keeps the fraction. A width of 575 with mMax 10 gives a step of 57.5, so
        // progress 3 draws 172 after the int cast and progress 10 fills exactly 575.
        mStepSize = mTotalSize / mMax;
    }

    /**
     * 根据进度设置进度条长度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Unlike RoundProgressBar, too large a value is clamped to mMax and draws a full bar
        // instead of being ignored.
        if (progress > mMax) {
            progress = mMax;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mProgress.getLayoutParams();
        lp.width = (int) (progress * mStepSize);
        new StringBuilder("msTEPSIZE = ").append(mStepSize);
        if (lp.width > (int) mTotalSize) {
            lp.width = (int) mTotalSize;
        }
        mProgress.setLayoutParams(lp);
        // The animation restarts from zero width on every call, so the bar visibly regrows even
        // when the progress is unchanged.
        startAnimation();
    }

    /**
     * 进度条动画
     */
    public void startAnimation() {
        // 前两个参数就是起始 和结束的缩放比例
        // 后面四个参数就是缩放的中心点坐标 ， 这里是以自身控件的X轴左边和Y轴左边为中心点
        Animation animation = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f);
        // The 500 ms run replays on each setProgress call. Because fillAfter holds the final
        // frame, the bar then rests at its laid-out width.
        animation.setDuration(500);  // 设置动画的时间
        animation.setFillAfter(true);  // 设置动画结束后,保留结束时的样子
        animation.setStartOffset(0);
        mProgress.startAnimation(animation);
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
        // The text is built from the arguments alone, e.g. "3/10", and does not change the bar.
        String text = progress + "/" + total;
        mTvProgress.setText(text);
    }
}
