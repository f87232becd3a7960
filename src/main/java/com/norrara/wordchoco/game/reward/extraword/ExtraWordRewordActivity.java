/*
 * Runs a reward dialog that turns an extra-word count into coins. onCreate sizes the views as
 * fractions of the screen. After layout, it drops a mask copy of the hint image in from above and
 * then scales in a light image, which onResume rotates. Tapping claim compares the
 * ExtraWordTracker count with its unit cost and spends. A coin burst then flies to the gold
 * counter, and after 500 ms a handler either closes the dialog or re-enables the button for
 * another claim. The button stays disabled from the tap until that check, so claims run one at a
 * time.
 */
package com.norrara.wordchoco.game.reward.extraword;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.a.a.e;
import android.support.v4.app.ad;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.words.ExtraWordTracker;
import com.norrara.wordchoco.game.reward.ContinuousAddTextView;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;

public class ExtraWordRewordActivity extends GameDialogActivity implements View.OnClickListener {
    TextView promptText;
    ImageView lessHint, maskLessHint;
    FrameLayout lightContainer;
    ImageView lightImage;
    /**
     * Replaced on each onResume and cancelled in onDestroy, so only the latest rotation animator
     * is kept.
     */
    private ValueAnimator lightAnimator;

    MainSceneStrokeTextView claimButton;

    ContinuousAddTextView userGold;
    ImageView sumCoin, mainSceneAdd;
    private ImageView transMaskCoin;

    /**
     * Created in onCreate and used by the claim flow to delay the follow-up check after the coin
     * animation ends.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_hint);
        handler = new Handler();

        claimButton = (MainSceneStrokeTextView) findViewById(R.id.btn_claim);
        claimButton.setOnClickListener(this);
        // Widening waits for a layout pass because getWidth is zero before measurement; the button
        // grows 20 dp past its measured width.
        UiUtils.addGlobalLayoutListener(claimButton, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) claimButton.getLayoutParams();
                layoutParams.width = claimButton.getWidth() + DeviceInfo.dpToPx(ExtraWordRewordActivity.this, 20);
                claimButton.setLayoutParams(layoutParams);
            }
        });

        promptText = (TextView) findViewById(R.id.tv_prompt_more);
        lessHint = (ImageView) findViewById(R.id.img_less_hint);
        maskLessHint = (ImageView) findViewById(R.id.mask_img_less_hint);
        lightContainer = (FrameLayout) findViewById(R.id.light_container);
        lightImage = (ImageView) findViewById(R.id.img_light);
        lightImage.setVisibility(View.INVISIBLE);

        sumCoin = (ImageView) findViewById(R.id.mask_sum_coin);
        userGold = (ContinuousAddTextView) findViewById(R.id.mask_user_gold);
        userGold.setDisabledTouch();
        mainSceneAdd = (ImageView) findViewById(R.id.main_scene_add);
        transMaskCoin = (ImageView) findViewById(R.id.trans_mask_coin);

        TextView tvPromptCong = (TextView) findViewById(R.id.tv_prompt_congratulations);
        UiUtils.applyFont(ExtraWordRewordActivity.this, UiUtils.FontType.Amaranth, userGold, claimButton, tvPromptCong, promptText);

        // Computed once here and captured as finals; on a 1920 px tall screen the top margin is
        // 384 px.
        final int topMargin = (int) (UiUtils.getScreenHeight(this) * 0.2f);
        final int sideMargin = (int) (UiUtils.getScreenWidth(this) * 0.2f);

        UiUtils.addPreDrawListener(lightContainer, new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lpLightContainer = (RelativeLayout.LayoutParams) lightContainer.getLayoutParams();
                lpLightContainer.topMargin = topMargin;
                lpLightContainer.leftMargin = sideMargin;
                lpLightContainer.rightMargin = sideMargin;
                lightContainer.setLayoutParams(lpLightContainer);

                // Runs once the mask has been laid out, so its width is known for the start
                // offset.
                UiUtils.addGlobalLayoutListener(maskLessHint, new Runnable() {
                    @Override
                    public void run() {
                        int[] loLessHint = new int[2];
                        // Window coordinates place the mask exactly over the hint; the original is
                        // then hidden so only the moving copy is seen.
                        lessHint.getLocationInWindow(loLessHint);
                        maskLessHint.setVisibility(View.VISIBLE);
                        // the mask drops in from above the top of the screen
                        int desY = -UiUtils.getScreenHeight(App.getInstance()) / 2 - maskLessHint.getWidth();
                        maskLessHint.setX(loLessHint[0]);
                        maskLessHint.setY(loLessHint[1]);
                        lessHint.setVisibility(View.INVISIBLE);
                        AnimationHelper.createTranslateYAnimator(maskLessHint,
                                400, ad.g.a_2.h(), new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // The light stays invisible until the drop finishes, then
                                        // scales from 0 to 1 over 400 ms.
                                        lightImage.setVisibility(View.VISIBLE);
                                        AnimationHelper.createScaleAnimator(lightImage,
                                                400,
                                                new AccelerateDecelerateInterpolator(),
                                                null,
                                                new float[]{0, 1}).start();
                                    }
                                },
                                desY, maskLessHint.getY()).start();
                    }
                });

                UiUtils.addGlobalLayoutListener(sumCoin, new Runnable() {
                    @Override
                    public void run() {
                        // These use 6% of the full screen height, while the runOnLayout calls
                        // below use a height with any soft navigation bar removed.
                        int len = (int) (UiUtils.getScreenHeight(ExtraWordRewordActivity.this) * 0.06f);
                        FrameLayout.LayoutParams lpSumCoin = (FrameLayout.LayoutParams) sumCoin.getLayoutParams();
                        lpSumCoin.width = len;
                        lpSumCoin.height = len;
                        sumCoin.setLayoutParams(lpSumCoin);
                    }
                });
                UiUtils.addGlobalLayoutListener(mainSceneAdd, new Runnable() {
                    @Override
                    public void run() {
                        int len = (int) (UiUtils.getScreenHeight(ExtraWordRewordActivity.this) * 0.06f);
                        FrameLayout.LayoutParams lpMainSceneAdd = (FrameLayout.LayoutParams) mainSceneAdd.getLayoutParams();
                        lpMainSceneAdd.width = len;
                        lpMainSceneAdd.height = len;
                        mainSceneAdd.setLayoutParams(lpMainSceneAdd);
                    }
                });
            }
        });

        int screenWidth = UiUtils.getScreenWidth(this);
        FrameLayout.LayoutParams lpLessHint = (FrameLayout.LayoutParams) lessHint.getLayoutParams();
        // The hint and its mask get the same square size, 40% of screen width, e.g. 432 px on a
        // 1080 px screen, so the mask covers the hint exactly.
        lpLessHint.width = (int) (screenWidth * 0.4);
        lpLessHint.height = (int) (screenWidth * 0.4);
        lessHint.setLayoutParams(lpLessHint);

        RelativeLayout.LayoutParams lpMaskLessHint = (RelativeLayout.LayoutParams) maskLessHint.getLayoutParams();
        lpMaskLessHint.width = (int) (screenWidth * 0.4);
        lpMaskLessHint.height = (int) (screenWidth * 0.4);
        maskLessHint.setLayoutParams(lpMaskLessHint);

        // Height minus any soft navigation bar, e.g. 1920 - 96 = 1824 gives a 109 px coin item and
        // a 74 px gold bar.
        int h = UiUtils.getScreenHeight(this);
        if (UiUtils.hasSoftNavigationBar(this)) {
            h -= UiUtils.getNavigationBarHeight(this);
        }

        int hItem = (int) (h * 0.06f);
        UiUtils.runOnLayout(findViewById(R.id.mask_sum_coin), hItem, hItem);
        UiUtils.runOnLayout(findViewById(R.id.main_scene_add), hItem, hItem);
        UiUtils.runOnLayout(findViewById(R.id.mask_user_gold), -1, (int) (0.040625 * h));

        // Horizontal padding of one item height on each side leaves room beside the text for the
        // coin and add icons, which share that size.
        findViewById(R.id.mask_user_gold).setPadding(hItem, 0, hItem, 0);

        String gold = PlayerProgress.getInstance().getCoins();
        userGold.setText(String.valueOf(gold));
        int score = PlayerProgress.getStats().getScore();
        // The prompt embeds the current score as its format argument; the claim flow refreshes it
        // with the same call.
        promptText.setText(getResources().getString(R.string.extra_word_desc, String.valueOf(score)));

        lessHint.setBackgroundResource(R.drawable.resultcoins);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancelling before replacing keeps repeated resumes from stacking rotations on the light
        // image.
        if (lightAnimator != null) {
            lightAnimator.cancel();
        }
        lightAnimator = (ValueAnimator) AnimationHelper.createRotateAnimator(lightImage);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and dropping listeners stops any callbacks into this activity once it is
        // destroyed.
        if (lightAnimator != null) {
            lightAnimator.cancel();
            lightAnimator.removeAllUpdateListeners();
            lightAnimator.removeAllListeners();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_claim: {
                // Disabled first so further taps cannot start another claim while the burst plays;
                // only the delayed check re-enables it.
                claimButton.setEnableTouch(false);
                int count = ExtraWordTracker.getInstance().readSavedCount();

                int need = ExtraWordTracker.getInstance().getUnitCost();
                // Too few saved words closes the dialog without spending anything.
                if (count < need) {
                    finish();
                    return;
                }

                final int reward = ExtraWordTracker.getInstance().spendHint();
                // The coin burst plays only for a positive reward, flying from the hidden coin
                // view to the gold counter.
                if (reward > 0) {
                    ImageView transView = transMaskCoin;
                    RectF startRect = new RectF();
                    UiUtils.getViewLocation(transView, startRect);
                    RectF endRect = new RectF();
                    UiUtils.getViewLocation(sumCoin, endRect);

                    Bitmap bitmap = e.decodeCachedBitmap(ExtraWordRewordActivity.this, R.drawable.reward_coin);

                    AnimationHelper.playBurstAnimation(ExtraWordRewordActivity.this, startRect, endRect, bitmap, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            SoundManager.getInstance().playEffect(App.getInstance(), R.raw.gold);

                            e.addCoinsTo(userGold, reward);

                            // The tracker is read again after the spend, because the follow-up
                            // choice depends on the updated count.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int count = ExtraWordTracker.getInstance().readSavedCount();

                                    int need = ExtraWordTracker.getInstance().getUnitCost();
                                    new StringBuilder("reward = ").append(reward);
                                    // E.g. with a unit cost of 5, a re-read count of 3 closes the
                                    // dialog, while 7 refreshes the prompt and allows another
                                    // claim.
                                    if (count < need) {
                                        finish();
                                    } else {
                                        int score = PlayerProgress.getStats().getScore();
                                        promptText.setText(getResources().getString(R.string.extra_word_desc, String.valueOf(score)));
                                        claimButton.setEnableTouch(true);
                                    }
                                }
                            }, 500);
                        }
                    });
                }
                break;
            }
            default:break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog directly, even while an animation is running.
        finish();
    }
}
