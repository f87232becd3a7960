/*
 * Shows a seven-day coin reward dialog and grants the current day's coins. onCreate fills the
 * seven item views from the coin table and the stored "daily_reward_count": items before that
 * count get the claimed look, and the item at the count is marked as today. The first tap on claim
 * or the first back press runs claimReward. It raises the stored count and flies a coin from
 * today's item to the coin counter. When that burst ends, the coins are added to the counter, and
 * after 500 ms the dialog hides behind its mask and the activity finishes.
 */
package com.norrara.wordchoco.game.reward.daily;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.databinding.DataBindingUtil;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.a.a.e;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.databinding.ActivityDailyRewardBinding;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.reward.ContinuousAddTextView;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.reward.widget.DailyRewardItemView;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;

public class DailyRewardActivity extends GameDialogActivity implements View.OnClickListener {

    /**
     * Coin counter in the mask; it starts at the player's current coins and is the target for the
     * added reward.
     */
    ContinuousAddTextView goldText;
    ImageView coinImage;

    /**
     * Used only to delay the closing animation after coins are added.
     */
    Handler handler;
    // 这个是活动对应的Binding类
    ActivityDailyRewardBinding binding;

    /**
     * Coins per day, indexed 0 to 6; onCreate reads all seven indexes, so the table must hold at
     * least seven entries.
     */
    int[] dailyRewards;

    /**
     * Set on the first claim so that later back presses cannot claim again.
     */
    private boolean claimed = false;
    /**
     * Finishes the activity once the hide-with-mask animation ends.
     */
    AnimatorListenerAdapter finishListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            DailyRewardActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 先用旧式的方式加载布局
        setContentView(R.layout.activity_daily_reward);
        // 使用DataBinding来对布局做进一步初始化
        binding = DataBindingUtil.setContentView(this, R.layout.activity_daily_reward);

        handler = new Handler();
        // Plays the opening animation of the dialog container.
        AnimationHelper.showWithMask(this, binding.container, null);

        goldText = (ContinuousAddTextView) binding.root.findViewById(R.id.mask_user_gold);
        coinImage = (ImageView) binding.root.findViewById(R.id.mask_sum_coin);
        // 给领取按钮设置监听
        binding.btnClaim.setOnClickListener(this);
        //FONT
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth,
                binding.title,
                binding.btnClaim,
                goldText,
                binding.itemOne.getDayTextView(),
                binding.itemOne.getMoneyTextView(),
                binding.itemTwo.getDayTextView(),
                binding.itemTwo.getMoneyTextView(),
                binding.itemThree.getDayTextView(),
                binding.itemThree.getMoneyTextView(),
                binding.itemFour.getDayTextView(),
                binding.itemFour.getMoneyTextView(),
                binding.itemFive.getDayTextView(),
                binding.itemFive.getMoneyTextView(),
                binding.itemSix.getDayTextView(),
                binding.itemSix.getMoneyTextView(),
                binding.itemSeven.getDayTextView(),
                binding.itemSeven.getMoneyTextView());
        //FONT

        binding.itemOne.getImgCoin().setAlpha(76);
        // Together with the line above, every coin image starts at alpha 76 of 255 (about 30%);
        // markTodayItem sets today's coin back to 255.
        binding.itemTwo.getImgCoin().setAlpha(76);
        binding.itemThree.getImgCoin().setAlpha(76);
        binding.itemFour.getImgCoin().setAlpha(76);
        binding.itemFive.getImgCoin().setAlpha(76);
        binding.itemSix.getImgCoin().setAlpha(76);
        binding.itemSeven.getImgCoin().setAlpha(76);

        dailyRewards = GameDataProvider.getInstance().getCoinTable();
        binding.itemOne.setDay(getString(R.string.day_one));
        binding.itemTwo.setDay(getString(R.string.day_two));
        binding.itemThree.setDay(getString(R.string.day_three));
        binding.itemFour.setDay(getString(R.string.day_four));
        binding.itemFive.setDay(getString(R.string.day_five));
        binding.itemSix.setDay(getString(R.string.day_six));
        binding.itemSeven.setDay(getString(R.string.day_seven));

        // Each item shows its own table entry, so day one shows dailyRewards[0] through day seven
        // showing dailyRewards[6].
        binding.itemOne.setMoney(String.valueOf(dailyRewards[0]));
        binding.itemTwo.setMoney(String.valueOf(dailyRewards[1]));
        binding.itemThree.setMoney(String.valueOf(dailyRewards[2]));
        binding.itemFour.setMoney(String.valueOf(dailyRewards[3]));
        binding.itemFive.setMoney(String.valueOf(dailyRewards[4]));
        binding.itemSix.setMoney(String.valueOf(dailyRewards[5]));
        binding.itemSeven.setMoney(String.valueOf(dailyRewards[6]));

        goldText.setDisabledTouch();
        goldText.setText(String.valueOf(PlayerProgress.getInstance().getCoins()));

        // A count of n means days 1 to n are already claimed and day n+1 is today; e.g. 3 styles
        // items one to three as claimed and marks item four. A value of 7 or more matches no case,
        // so no item is marked as today.
        int day_count = ConfigPreferences.getInstance().getIntDefault("daily_reward_count");
        switch (day_count) {
            case 0:
                markTodayItem(binding.itemOne);
                break;
            case 1:
                showClaimableItems(binding.itemOne);
                markTodayItem(binding.itemTwo);
                break;
            case 2:
                showClaimableItems(new DailyRewardItemView[]{binding.itemOne, binding.itemTwo});
                markTodayItem(binding.itemThree);
                break;
            case 3:
                showClaimableItems(binding.itemOne, binding.itemTwo, binding.itemThree);
                markTodayItem(binding.itemFour);
                break;
            case 4:
                showClaimableItems(binding.itemOne, binding.itemTwo, binding.itemThree, binding.itemFour);
                markTodayItem(binding.itemFive);
                break;
            case 5:
                showClaimableItems(binding.itemOne, binding.itemTwo, binding.itemThree, binding.itemFour,
                        binding.itemFive);
                markTodayItem(binding.itemSix);
                break;
            case 6:
                showClaimableItems(binding.itemOne, binding.itemTwo, binding.itemThree, binding.itemFour,
                        binding.itemFive, binding.itemSix);
                markTodayItem(binding.itemSeven);
                break;
        }

        // Width per item: the screen width minus 48 dp, 18 dp and 40 dp, split into four; e.g. 360
        // px at density 1 gives (360 - 48 - 18 - 40) / 4 = 63 px with integer division.
        int margin = UiUtils.dipToPx(this, 24) * 2;

        int margin1 = UiUtils.dipToPx(this, 6) * 3;
        int itemWidth = (UiUtils.getScreenWidth(this) - margin - margin1 - UiUtils.dipToPx(this, 20) * 2) / 4;
        // Runs once item four has been laid out and gives all seven items that same width.
        UiUtils.addGlobalLayoutListener(binding.itemFour, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.itemOne.getLayoutParams();
                params.width = itemWidth;
                binding.itemOne.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) binding.itemTwo.getLayoutParams();
                params.width = itemWidth;
                binding.itemTwo.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) binding.itemThree.getLayoutParams();
                params.width = itemWidth;
                binding.itemThree.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) binding.itemFour.getLayoutParams();
                params.width = itemWidth;
                binding.itemFour.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) binding.itemFive.getLayoutParams();
                params.width = itemWidth;
                binding.itemFive.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) binding.itemSix.getLayoutParams();
                params.width = itemWidth;
                binding.itemSix.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) binding.itemSeven.getLayoutParams();
                params.width = itemWidth;
                binding.itemSeven.setLayoutParams(params);
            }
        });

        // After layout, widens the claim button by 20 dp over its measured width.
        UiUtils.addGlobalLayoutListener(binding.btnClaim, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.btnClaim.getLayoutParams();
                int minCoinWidth = binding.btnClaim.getWidth()
                        + DeviceInfo.dpToPx(DailyRewardActivity.this, 20);
                params.width = minCoinWidth;
                binding.btnClaim.setLayoutParams(params);
            }
        });

        e.addTouchSound(R.raw.gold, new View[]{binding.btnClaim});

        int height = UiUtils.getScreenHeight(this);
        // With a soft navigation bar, its height is removed so the sizes below scale to the usable
        // height.
        if (UiUtils.hasSoftNavigationBar(this)) {
            height = height - UiUtils.getNavigationBarHeight(this);
        }

        View view = binding.root.findViewById(R.id.mask_sum_coin);
        // The coin and add icons become squares at 6% of that height; e.g. 1920 px gives 115 px.
        int size = (int) (height * 0.06f);
        UiUtils.runOnLayout(view, size, size);
        View view1 = binding.root.findViewById(R.id.main_scene_add);
        UiUtils.runOnLayout(view1, size, size);

        // The counter's height is 4.0625% of the usable height; e.g. 1920 gives 78 px. Its
        // horizontal padding equals the icon size.
        UiUtils.runOnLayout(goldText, -1, (int) (height * 0.040625));
        goldText.setPadding(size, 0, size, 0);
    }

    /**
     * Applied to the days before today: each shows its pigeon image and the round background.
     */
    private static void showClaimableItems(DailyRewardItemView... dayItems) {
        for (DailyRewardItemView item : dayItems) {
            item.showPigeonImg();
            item.getSquareLayout().setBackgroundResource(R.drawable.daily_reward_round);
        }
    }

    /**
     * Turns one item into today's item: relabels it, gives it a 14 sp day label in the reward
     * colour, shows the today coin at full opacity with a 40 dp square size, and applies the
     * second round background.
     */
    private void markTodayItem(DailyRewardItemView item) {
        TextView day = item.getDayTextView();
        day.setText(getString(R.string.today));
        day.setTextSize(14.0f);
        day.setTextColor(getResources().getColor(R.color.daily_reward));
        item.getMoneyTextView().setTextColor(getResources().getColor(R.color.label_color));

        ImageView imgCoin = item.getImgCoin();
        imgCoin.setImageResource(R.drawable.today_coins);
        imgCoin.setAlpha(255);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgCoin.getLayoutParams();
        int width = UiUtils.dipToPx(this, 40);
        params.height = width;
        params.width = width;
        imgCoin.setLayoutParams(params);

        item.getSquareLayout()
                .setBackgroundDrawable(getResources().getDrawable(R.drawable.daily_reward_round_second));
    }

    @Override
    public void onClick(View v) {
        // Only the claim button is handled. Setting claimed and disabling the button's touch stop
        // a second claim from the button or the back key.
        switch (v.getId()) {
            case R.id.btn_claim:
                claimed = true;
                binding.btnClaim.setEnableTouch(false);
                claimReward();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!claimed) {
            binding.btnClaim.setEnableTouch(false);
            claimed = true;
            claimReward();
        }

    }

    private void claimReward() {
        int dayCount = ConfigPreferences.getInstance().getIntDefault("daily_reward_count");
        // The raised count is written before any animation runs, so the day counts as claimed even
        // if the activity is left midway.
        ConfigPreferences.getInstance().putInt2("daily_reward_count", dayCount + 1);

        // The new count selects the item and table index; e.g. a stored 2 writes 3 and flies item
        // three's coin with index 2.
        switch (dayCount + 1) {
            case 1:
                animateCoinFly(binding.itemOne.getImgCoin(), 0);
                break;
            case 2:
                animateCoinFly(binding.itemTwo.getImgCoin(), 1);
                break;
            case 3:
                animateCoinFly(binding.itemThree.getImgCoin(), 2);
                break;
            case 4:
                animateCoinFly(binding.itemFour.getImgCoin(), 3);
                break;
            case 5:
                animateCoinFly(binding.itemFive.getImgCoin(), 4);
                break;
            case 6:
                animateCoinFly(binding.itemSix.getImgCoin(), 5);
                break;
            case 7:
                animateCoinFly(binding.itemSeven.getImgCoin(), 6);
                break;
            // Counts past 7 finish straight away with no coins added, though the count was still
            // raised above.
            default:
                finish();
                break;
        }
    }

    /**
     * Takes the screen rectangles of the given coin image and the counter's coin icon, and plays a
     * burst of cached reward-coin bitmaps from the first to the second. The listener runs the rest
     * of the claim when the burst ends.
     */
    private void animateCoinFly(View imgCoin, int index) {
        RectF rectF = new RectF();
        UiUtils.getViewLocation(imgCoin, rectF);

        RectF rectF1 = new RectF();
        UiUtils.getViewLocation(binding.root.findViewById(R.id.mask_sum_coin), rectF1);
        AnimationHelper.playBurstAnimation(this, rectF,
                rectF1, e.decodeCachedBitmap(this, R.drawable.reward_coin)
                , new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        AnimationHelper.playSmallBoomStars(DailyRewardActivity.this, coinImage);
                        // dailyRewards[index] is the day's amount; 75 is used only when no table
                        // is held.
                        int numCoins = dailyRewards != null ? dailyRewards[index] : 75;
                        e.addCoinsTo(goldText, numCoins);

                        // Waits 500 ms after adding the coins, then hides the container;
                        // finishListener then closes the activity.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AnimationHelper.hideWithMask(DailyRewardActivity.this,
                                        binding.container, finishListener);
                            }
                        }, 500L);
                    }
                });
    }

}
