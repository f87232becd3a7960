/*
 * Shows a dialog-style gift screen that pays coins from two saved values, the
 * "is_first_show_gift_box" flag and "gift_box_level_cleared_count". On first show it offers a
 * one-time 1500-coin lucky gift; on later shows it shows a progress bar out of 10 cleared levels
 * and pays 500 coins only when the count is exactly 10. The claim button, the close button and the
 * back key all go through claimReward. claimReward either flies coins to the counter with
 * animateCoinFly and then hides, or hides at once. Either way exitListener finishes the activity
 * when the hide animation ends. The shared isAnimating flag keeps the back key from starting a
 * second claim.
 */
package com.norrara.wordchoco.game.reward;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.a.a.e;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.coin.CoinController;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.ScaleUpButtonView;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.reward.widget.RoundProgressBarView;
import com.norrara.wordchoco.game.reward.widget.ShimmerFrameLayout;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.CenteredImageSpan;

public class GiftBoxActivity extends GameDialogActivity implements View.OnClickListener {

    /**
     * Both buttons are disabled in onClick before the claim runs, so a second tap cannot start a
     * second payout.
     */
    private ScaleUpButtonView closeButton;
    private TextView titleText;
    private FrameLayout giftBoxLayout;
    private ImageView boxImage;
    private TextView giftCoinsText;
    RoundProgressBarView progressBar;
    private TextView descText;
    MainSceneStrokeTextView claimButton;

    private ImageView giftCoinImage;

    FrameLayout coinMaskLayout;
    private ImageView sumCoinImage;
    /**
     * Counter of the user's coins, filled from CoinController in onCreate and updated as the
     * flying coins land.
     */
    ContinuousAddTextView userGoldText;
    ShimmerFrameLayout progressLayout;

    ConstraintLayout rootLayout;
    /**
     * Used only to wait 500 ms after the coin burst ends before hiding the dialog.
     */
    Handler handler;

    /**
     * True from creation until the entrance animation ends, then true again once any claim starts,
     * and never cleared after that. onBackPressed acts only while it is false.
     */
    boolean isAnimating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gift_box);

        handler = new Handler();

        rootLayout = findViewById(R.id.root_layout);
        AnimationHelper.showWithMask(this, rootLayout, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                // The coin counter stays invisible during the entrance animation and appears only
                // once the dialog is fully shown.
                coinMaskLayout.setVisibility(View.VISIBLE);
            }
        });

        claimButton = findViewById(R.id.btn_claim);
        claimButton.setOnClickListener(this);
        UiUtils.addGlobalLayoutListener(claimButton, new Runnable() {
            @Override
            public void run() {
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) claimButton.getLayoutParams();
                // The 20 dp extra is added to the measured width, so this must wait for layout;
                // before layout getWidth would be 0.
                layoutParams.width = claimButton.getWidth() + DeviceInfo.dpToPx(GiftBoxActivity.this, 20);
                claimButton.setLayoutParams(layoutParams);
            }
        });

        isAnimating = true;
        titleText = findViewById(R.id.title);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        progressBar = findViewById(R.id.progress_bar);
        // A maximum of 10 matches the "of 10" progress text and the exact-10 check that decides
        // whether coins are paid.
        progressBar.setMax(10);
        descText = findViewById(R.id.gift_desc);
        giftBoxLayout = findViewById(R.id.gift_box);
        boxImage = findViewById(R.id.box);
        giftCoinsText = findViewById(R.id.gift_coins);

        giftCoinImage = findViewById(R.id.img_gift_coin);
        findViewById(R.id.img_mask_coin);
        sumCoinImage = findViewById(R.id.mask_sum_coin);
        userGoldText = findViewById(R.id.mask_user_gold);
        userGoldText.setDisabledTouch();
        findViewById(R.id.main_scene_add);
        coinMaskLayout = findViewById(R.id.mask_coin);
        coinMaskLayout.setVisibility(View.INVISIBLE);

        progressLayout = findViewById(R.id.ly_progress);
        progressLayout.setVisibility(View.INVISIBLE);

        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, titleText, descText, userGoldText);

        int screenWidth = UiUtils.getScreenWidth(this);

        // Progress mode only: the bar is set to 60% of the screen width, for example 648 px on a
        // 1080 px screen, then animated in once laid out.
        if (!ConfigPreferences.getInstance().getBooleanDefault("is_first_show_gift_box")) {
            //调整进度条长度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressLayout.getLayoutParams();
            layoutParams.width = (int) (screenWidth * 0.6);
            progressLayout.setLayoutParams(layoutParams);


            UiUtils.addGlobalLayoutListener(progressLayout, new Runnable() {
                @Override
                public void run() {
                    //修正进度条长度，两边留空
                    final int value = ConfigPreferences.getInstance().getIntDefault("gift_box_level_cleared_count");
                    int remainderW = UiUtils.dipToPx(GiftBoxActivity.this, 10);
                    // Shrinks the drawn progress by 10 dp below the bar's laid-out width, so it
                    // can only run after layout.
                    progressBar.syncProgressWidth(progressBar.getWidth() - remainderW);
                    progressBar.setProgressText(value, 10);

                    progressLayout.setVisibility(View.VISIBLE);
                    // The bar scales from 0 to 1 over 500 ms while still empty. The fill is
                    // applied only when the scale ends, and a count of 10 or more also starts the
                    // shimmer at alpha 0.85.
                    Animator animator = AnimationHelper.createScaleAnimator(progressLayout, 500, new AccelerateDecelerateInterpolator(), new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            progressBar.setProgress(value);
                            if (value >= 10) {
                                progressLayout.setBaseAlpha(0.85f);
                                progressLayout.startShimmerAnimation();
                            }
                        }
                    }, new float[]{0f, 1f});
                    animator.start();

                }
            });

        }

        int screenHeight = UiUtils.getScreenHeight(this);
        // Uses the usable height above a soft navigation bar so the icon sizes fit the visible
        // area.
        if (UiUtils.hasSoftNavigationBar(this)) {
            screenHeight -= UiUtils.getNavigationBarHeight(this);
        }
        final float scale = (float) 0.06;
        // Icon size is 6% of that height, for example 0.06 × 1920 = 115 px for the sum coin and
        // add icons.
        int small = (int) (scale * screenHeight);

        UiUtils.runOnLayout(findViewById(R.id.mask_sum_coin), small, small);
        UiUtils.runOnLayout(findViewById(R.id.main_scene_add), small, small);
        double ratio = 0.040625;
        // The gold text height is 0.040625 of the usable height, for example 78 px when the height
        // is 1920 px.
        UiUtils.runOnLayout(findViewById(R.id.mask_user_gold), -1, (int) (ratio * screenHeight));

        // Pads the gold text on both sides by the icon size so its digits do not sit under the
        // coin and add icons.
        findViewById(R.id.mask_user_gold).setPadding(small, 0, small, 0);

        int clearedCount = ConfigPreferences.getInstance().getIntDefault("gift_box_level_cleared_count");
        userGoldText.setText(String.valueOf(CoinController.getInstance().getCoins()));

        if (ConfigPreferences.getInstance().getBooleanDefault("is_first_show_gift_box")) {
            //第一次显示礼物盒子
            progressLayout.setVisibility(View.GONE);
            giftBoxLayout.setVisibility(View.VISIBLE);
            boxImage.setVisibility(View.GONE);
            giftCoinsText.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.lucky));
            String label = getResources().getString(R.string.custom_pass_gift_lucky_append);
            // The coin image span covers the one character just before the reward substring, and
            // the drawable is shrunk to a third of its size.
            int start = label.indexOf(getResources().getString(R.string.custom_pass_gift_lucky_reward));

            SpannableString ss = new SpannableString(label);
            Drawable drawable = getResources().getDrawable(R.drawable.coin);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 3, drawable.getIntrinsicHeight() / 3);
            ss.setSpan(new CenteredImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                    start - 1, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            descText.setText(ss);
            claimButton.setText(R.string.claim);

        } else {
            //非第一次显示礼物盒子，需要展示进度条
            progressLayout.setVisibility(View.VISIBLE);
            giftBoxLayout.setVisibility(View.GONE);
            boxImage.setVisibility(View.VISIBLE);
            giftCoinsText.setVisibility(View.VISIBLE);
            // The leading space is replaced by a coin image at a quarter of its size, so the text
            // reads as a coin followed by "x500".
            SpannableString ss = new SpannableString(" x500");
            Drawable drawable = getResources().getDrawable(R.drawable.coin);

            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 4, drawable.getIntrinsicHeight() / 4);
            ss.setSpan(new CenteredImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                    0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            giftCoinsText.setText(ss);

            descText.setText(getResources().getString(R.string.custom_pass_gift_desc));
            titleText.setText(getResources().getString(R.string.special_gift));
            //显示进度条
            progressBar.setProgressText(clearedCount, 10);
            progressBar.setProgress(clearedCount);

            // Only a full count of exactly 10 offers "claim"; any other count offers "close", and
            // claimReward then closes without paying.
            if (clearedCount == 10) {
                claimButton.setText(R.string.claim);
            } else {
                claimButton.setText(R.string.close);
            }
        }


    }


    @Override
    public void onClick(View v) {
        // Both buttons share one path, and claimReward decides between paying out and closing.
        switch (v.getId()) {
            case R.id.btn_claim:
            case R.id.close:
                closeButton.setEnableTouch(false);
                claimButton.setEnableTouch(false);
                isAnimating = true;
                claimReward();
                break;
        }

    }

    private void claimReward() {
        if (ConfigPreferences.getInstance().getBooleanDefault("is_first_show_gift_box")) {
            //第一次显示礼物盒子
            ConfigPreferences.getInstance().putBoolean2("is_first_show_gift_box", false);
            RectF from = new RectF();
            UiUtils.getViewLocation(giftCoinImage, from);

            int coins = 1500;
            animateCoinFly(from, coins);
            SoundManager.getInstance().playEffect(this, R.raw.gold);
            // Marks the gift box to be shown in the main scene after this first claim.
            ConfigPreferences.getInstance().putBoolean2("show_gift_box_in_main_scene", true);

        } else {
            //非第一次显示礼物盒子
            int value = ConfigPreferences.getInstance().getIntDefault("gift_box_level_cleared_count");
            // Pays only at exactly 10; any other count falls through to a plain close.
            if (value == 10) {
                //飞金币
                RectF bound = new RectF();
                UiUtils.getViewLocation(giftCoinsText, bound);

                float w = bound.right - bound.left;
                float h = bound.bottom - bound.top;

                // Makes a square of side h centred in the text's bounds so the burst starts from
                // the coin icon. For example, left 100, right 400, top 50 and bottom 110 give w =
                // 300 and h = 60, so the square runs from 220 to 280.
                bound.left += (w - h) / 2;
                bound.right = bound.left + h;

                int coins = 500;
                animateCoinFly(bound, coins);
                SoundManager.getInstance().playEffect(this, R.raw.gold);
                // After the 500-coin claim the main-scene gift box flag is cleared, the reverse of
                // the first-show branch.
                ConfigPreferences.getInstance().putBoolean2("show_gift_box_in_main_scene", false);


            } else {
                //不飞金币，直接关闭
                coinMaskLayout.setVisibility(View.INVISIBLE);
                AnimationHelper.hideWithMask(GiftBoxActivity.this, rootLayout, exitListener);

            }
        }
    }

    @Override
    public void onBackPressed() {
        //解决动画过程中点返回键退出的问题
        if (!isAnimating) {
            isAnimating = true;
            claimReward();
        }
    }

    /**
     * Bursts coin bitmaps from the given rectangle to the sum coin icon. When they land, the coins
     * are added to the counter, and 500 ms later the dialog hides and finishes through
     * exitListener.
     */
    private void animateCoinFly(RectF from, final int coins) {
        RectF to = new RectF();
        UiUtils.getViewLocation(sumCoinImage, to);

        AnimationHelper.playBurstAnimation(this, from,
                to,
                e.decodeCachedBitmap(this, R.drawable.reward_coin),
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        e.addCoinsTo(userGoldText, coins);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                coinMaskLayout.setVisibility(View.INVISIBLE);
                                AnimationHelper.hideWithMask(GiftBoxActivity.this, rootLayout, exitListener);
                            }
                        }, 500);
                    }
                });
    }

    /**
     * Shared by every close path, so finish runs only after the hide animation has ended.
     */
    AnimatorListenerAdapter exitListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set whichever path closed the dialog, including paths that paid no coins.
        MainSceneActivity.hintReady = true;

        if (progressLayout != null) {
            // The shimmer is started only at a count of 10 or more, but it is stopped here in
            // every case.
            progressLayout.stopShimmerAnimation();
        }

    }

}
