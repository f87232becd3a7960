/*
 * Builds one daily reward cell by inflating layout_daily_reward_item into itself and caching its
 * day label, coin image, amount label, square block and pigeon image. Callers either use the
 * setters or take the child views through the getters to style or animate them directly. Every
 * constructor runs init, so the fields are set before either path is used.
 */
package com.norrara.wordchoco.game.reward.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;

public class DailyRewardItemView extends LinearLayout {
    private TextView mTvDay;
    private ImageView mImgCoin;
    private TextView mTvMoney;
    private LinearLayout mLySquare;
    private ImageView mImgPigeon;

    public DailyRewardItemView(Context context) {
        super(context);
        init();
    }

    public DailyRewardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DailyRewardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_daily_reward_item, this, true);
        mTvDay = (TextView) findViewById(R.id.tv_day);
        mLySquare = (LinearLayout) findViewById(R.id.ly_square);
        mImgCoin = (ImageView) findViewById(R.id.img_coin);
        mImgPigeon = (ImageView) findViewById(R.id.img_pigeon);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
    }

    /**
     * 修改显示的天数
     * @param day
     */
    public void setDay(String day) {
        // Replaces the label text with the string exactly as given, without formatting it.
        mTvDay.setText(day);
    }

    public TextView getDayTextView() {
        return mTvDay;
    }

    public void setImgCoin(int resId) {
        mImgCoin.setImageResource(resId);
    }

    public ImageView getImgCoin() {
        return mImgCoin;
    }

    /**
     * 设置奖励金额
     * @param money
     */
    public void setMoney(String money) {
        mTvMoney.setText(money);
    }

    public TextView getMoneyTextView() {
        return mTvMoney;
    }

    /**
     * 设置奖励金额块的background
     */
    public void setSquareBackground(Drawable drawable) {
        // The background goes on the inner square layout, not on this item view itself.
        mLySquare.setBackgroundDrawable(drawable);
    }

    public LinearLayout getSquareLayout() {
        return mLySquare;
    }

    /**
     * 显示信鸽
     */
    public void showPigeonImg() {
        // Only makes the pigeon visible. Nothing in this class hides it again, so it stays shown
        // until a caller hides it through getPigeonImg.
        mImgPigeon.setVisibility(VISIBLE);
    }

    public ImageView getPigeonImg() {
        return mImgPigeon;
    }
}
