/*
 * Presents a reward of 250 coins for giving feedback. On opening it shows the dialog with a mask
 * animation, writes the amount into the description and the claim button, and shows the player's
 * stored coin count. Claim, close and back each lead, at most once, to animateCoinReward. There a
 * coin burst flies from the claim button to the coin counter, then the reward flag is saved and
 * the counter is updated. Half a second later the header widgets hide, and the dialog animates out
 * and finishes.
 */
package com.norrara.wordchoco.game.feedback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.a.a.e;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.mainscene.widget.BasicButtonView;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.reward.ContinuousAddTextView;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.CenteredImageSpan;

public class FeedbackRewardActivity extends GameDialogActivity implements View.OnClickListener {

    FrameLayout resultContainer;

    MainSceneStrokeTextView claimButton;

    private TextView rewardDesc;

    private TextView titleView;

    private ImageView maskCoinIcon;

    ContinuousAddTextView userGoldView;

    BasicButtonView sumCoinButton;

    BasicButtonView addButton;

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_reward);

        // Created in onCreate, on the main thread, so the delayed close step in animateCoinReward
        // runs on the UI thread.
        handler = new Handler();

        resultContainer = (FrameLayout) findViewById(R.id.result_container);
        AnimationHelper.showWithMask(this, resultContainer, null);


        claimButton = (MainSceneStrokeTextView) findViewById(R.id.btn_claim);

        claimButton.setOnClickListener(this);

        ImageView closeButton = (ImageView) findViewById(R.id.btn_result_close);

        closeButton.setOnClickListener(this);

        rewardDesc = (TextView) findViewById(R.id.tv_reward_desc);

        titleView = (TextView) findViewById(R.id.title);

        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, rewardDesc, titleView, claimButton);

        maskCoinIcon = (ImageView) findViewById(R.id.btn_mask_coin);
        userGoldView = (ContinuousAddTextView) findViewById(R.id.mask_user_gold);
        sumCoinButton = (BasicButtonView) findViewById(R.id.mask_sum_coin);
        addButton = (BasicButtonView) findViewById(R.id.main_scene_add);

        // After the claim button is measured, it is widened by 20 dp, so 200 px becomes 260 px on
        // a 3x screen. The cast requires a FrameLayout parent.
        UiUtils.addGlobalLayoutListener(claimButton, new Runnable() {

            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) claimButton.getLayoutParams();
                int width = claimButton.getWidth();
                width += DeviceInfo.dpToPx(FeedbackRewardActivity.this, 20);
                layoutParams.width = width;
                claimButton.setLayoutParams(layoutParams);
            }
        });

        rewardDesc.setText(getString(R.string.feedback_result_coin, "250"));

        // Builds "<claim>+ 250" and swaps the character right after the plus sign for a coin image
        // at a quarter of its intrinsic size. With a claim text of length 5, the plus sits at
        // index 5 and the span covers index 6, the space.
        String claim = getResources().getString(R.string.claim);
        SpannableString spannableString = new SpannableString(claim + "+ 250");
        Drawable drawable = getResources().getDrawable(R.drawable.coin);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 4, drawable.getIntrinsicHeight() / 4);
        CenteredImageSpan span = new CenteredImageSpan(drawable, 1);
        int start = getResources().getString(R.string.claim).length() + 1;
        spannableString.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        claimButton.setText(spannableString);

        // The counter starts at the stored total, before the reward is added.
        userGoldView.setText(String.valueOf(PlayerProgress.getInstance().getCoins()));

    }

    /**
     * Set by the first of claim, close or back, so the reward animation runs at most once.
     */
    private boolean claimed = false;

    @Override

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_claim:
            case R.id.btn_result_close:

                if (!claimed) {
                    claimed = true;
                    animateCoinReward();
                }

                break;
        }
    }

    /**
     * Back does not close the dialog at once: it starts the same reward animation, and later
     * presses are ignored.
     */
    @Override
    public void onBackPressed() {

        if (!claimed) {
            animateCoinReward();
            claimed = true;
        }
    }

    /**
     * Finishes the activity when the hide animation started after the reward ends.
     */
    AnimatorListenerAdapter finishListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animator) {
            FeedbackRewardActivity.this.finish();
        }
    };

    /**
     * Places the hidden coin icon over the claim button's centre, shifted 10 dp to the right. It
     * then reads that icon's and the coin counter's positions into rects, which serve as the
     * burst's start and target.
     */
    private void animateCoinReward() {

        int[] location = AnimationHelper.getCenteredLocation(maskCoinIcon, claimButton);
        maskCoinIcon.setX(location[0] + UiUtils.dipToPx(this, 10));
        maskCoinIcon.setY(location[1]);

        RectF maskRect = new RectF();
        UiUtils.getViewLocation(maskCoinIcon, maskRect);

        RectF targetRect = new RectF();
        UiUtils.getViewLocation(sumCoinButton, targetRect);

        AnimationHelper.playBurstAnimation(this, maskRect, targetRect, e.decodeCachedBitmap(this, R.drawable.reward_coin), new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);

                AnimationHelper.playSmallBoomStars(FeedbackRewardActivity.this, sumCoinButton);

                // The reward flag is written only when the burst ends, so leaving before then
                // records nothing.
                ConfigPreferences.getInstance().putBoolean2("has_get_feedback_reward_coins", true);
                e.addCoinsTo(userGoldView, 250);

                // The 500 ms delay keeps the counter update visible before the header widgets
                // vanish and the hide animation starts.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sumCoinButton.setVisibility(View.INVISIBLE);
                        userGoldView.setVisibility(View.INVISIBLE);
                        addButton.setVisibility(View.INVISIBLE);
                        AnimationHelper.hideWithMask(FeedbackRewardActivity.this, resultContainer, finishListener);
                    }
                }, 500);

                // The coin sound plays as soon as the burst ends, not after the delay.
                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.gold);

            }
        });
    }
}
