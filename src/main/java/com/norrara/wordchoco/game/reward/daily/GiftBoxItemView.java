/*
 * Custom view built from a cap, a gift and a box image, inflated from one layout, with closing and
 * opening animations. giftMoveDownAnimation waits for the gift to be drawable, then slides it from
 * 0 to 120 over 500 ms. When that ends it chains capMoveDownAnimation, which drops the cap by the
 * gift area's recorded height plus 20 and plays the box-close sound. giftMoveUpAnimation hides the
 * cap and slides the gift back from 120 to 0.
 */
package com.norrara.wordchoco.game.reward.daily;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.UiUtils;

public class GiftBoxItemView extends FrameLayout {

    private Context mContext;

    /**
     * Height of the gift container, recorded by a layout listener. It stays 0 until the first
     * layout, so an earlier cap drop would move only 20.
     */
    private int mGiftHeight;

    ImageView mImgGift;
    private ImageView mImgCap;
    private ImageView mImgBox;
    private FrameLayout mLyGift;

    private int imgCoinResId;

    public GiftBoxItemView(Context context) {
        super(context);
        init(context);
    }

    public GiftBoxItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftBoxItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. Inflating with attach set to true makes the layout's views
     * children of this view, so findViewById finds them.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(
                R.layout.layout_daily_gift_box_item, this, true);

        mImgCap = (ImageView) findViewById(R.id.img_cap);
        mImgGift = (ImageView) findViewById(R.id.img_gift);
        mImgBox = (ImageView) findViewById(R.id.img_box);
        mLyGift = (FrameLayout) findViewById(R.id.ly_gift);

        initLayoutParams();
    }

    private void initLayoutParams() {
        //获取礼物的高度以便计算礼物盖的位置
        UiUtils.addGlobalLayoutListener(mLyGift, new Runnable() {
            @Override
            public void run() {
                mGiftHeight = mLyGift.getHeight();
            }
        });
    }

    public ImageView getImgCap() {
        return mImgCap;
    }

    public ImageView getImgGift() {
        return mImgGift;
    }

    public ImageView getImgBox() {
        return mImgBox;
    }

    public void setImageResourceForCap(int resId) {
        mImgCap.setImageResource(resId);
    }

    public void setImageResourceForGift(int resId) {
        mImgGift.setImageResource(resId);
    }

    public void setImageResourceForBox(int resId) {
        mImgBox.setImageResource(resId);
    }

    public void giftMoveDownAnimation() {
        // Deferred to pre-draw so the gift image is measured and placed before its translation
        // starts.
        UiUtils.runOnPreDraw(mImgGift, new Runnable() {
            @Override
            public void run() {
                ValueAnimator animator = AnimationHelper.createTranslateYAnimator(mImgGift, 500,
                        new AccelerateDecelerateInterpolator(), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The cap starts falling only after the gift has fully settled.
                                capMoveDownAnimation();
                            }
                        }, 0F, 120F);
                animator.start();
            }
        });
    }

    public void capMoveDownAnimation() {
        // The cap travels past the gift area by 20; e.g. a 200 px gift area moves the cap from 0
        // to 220.
        int mHeight = mGiftHeight + 20;
        ValueAnimator animator = AnimationHelper.createTranslateYAnimator(mImgCap, 500,
                new AccelerateDecelerateInterpolator(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        SoundManager.getInstance().playEffect(App.getInstance(), R.raw.lottery_box_close);
                    }
                }, 0F, mHeight);

        animator.start();
    }

    public void giftMoveUpAnimation() {
        // The cap is hidden before the gift rises; its translation is left wherever the last drop
        // put it.
        mImgCap.setVisibility(INVISIBLE);

        ValueAnimator animator = AnimationHelper.createTranslateYAnimator(mImgGift, 500,
                new AccelerateDecelerateInterpolator(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                }, 120F, 0F);
        animator.start();
    }

}
