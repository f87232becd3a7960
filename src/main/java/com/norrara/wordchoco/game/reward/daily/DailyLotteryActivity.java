/*
 * Runs the daily gift lottery screen. The player picks one of three boxes and is shown and given a
 * randomly rolled prize. Once the masked entrance finishes, onCreate chains several steps: the
 * gifts drop, the boxes converge and spread, they shuffle, and then they pulse until a click.
 * onClick rolls the gift once, reveals it from the chosen box and shows the claim button. Either
 * the claim button or a later back press routes through claimReward, which adds coins with a
 * flying-coin burst or records a one-hour hint discount. Both end in a masked exit that finishes
 * the activity. The flags canSelectBox, claimPending, giftRolled and lotteryBoxZooming gate which
 * taps, back presses and sounds take effect at each stage.
 */
package com.norrara.wordchoco.game.reward.daily;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.databinding.DataBindingUtil;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.a.a.e;
import android.view.View;
import android.widget.ImageView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.databinding.ActivityDailyGiftBinding;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.reward.ContinuousAddTextView;
import com.norrara.wordchoco.game.reward.base.LBEActivity;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.UiUtils;

import java.util.Random;

/**
 * Most steps are posted to handler or run from animator end callbacks, so state fields change only
 * after earlier animations complete; code added elsewhere must not assume the box locations or
 * idleAnimator exist yet.
 */
public class DailyLotteryActivity extends LBEActivity implements View.OnClickListener {

    ActivityDailyGiftBinding binding;
    private final Random random = new Random();
    /**
     * Box clicks are ignored while this is true; it only becomes false once the shuffle finishes.
     * onBackPressed sets it back to true so box taps stop being handled after a claim.
     */
    boolean canSelectBox = true;
    /**
     * Window coordinates of each box, captured after the entrance animation; these stay null until
     * then, so anything reading index 0 (the x position) must run after that point.
     */
    int[] firstBoxLocation;
    int[] secondBoxLocation;
    int[] thirdBoxLocation;
    /**
     * Starts true so back presses do nothing before a box is picked. It is cleared at the end of a
     * handled box click, and set again on any claim so the reward is paid at most once through
     * either path.
     */
    private boolean claimPending = true;
    /**
     * Guards the roll in onClick so the prize is picked only on the first handled click; later
     * clicks, including the claim button, reuse the same giftIndex.
     */
    private boolean giftRolled = false;
    /**
     * Rolled prize from 0 to 4, used for the drawable, the prompt text and the payout.
     */
    int giftIndex;
    Handler handler;
    /**
     * True while the looping zoom sound should be playing; the lifecycle methods use it to stop
     * and restart that sound.
     */
    boolean lotteryBoxZooming = false;
    /**
     * Infinite pulse on all three boxes, created only when the shuffle ends, so it is null before
     * then.
     */
    AnimatorSet idleAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the handler here ties it to the main thread, so every posted runnable below
        // runs on the UI thread and may touch views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_daily_gift);
        handler = new Handler();
        // All box setup waits for the mask reveal to finish, because window locations measured
        // earlier would not match where the boxes end up on screen.
        AnimationHelper.showWithMask(this, binding.container, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the x values are used, to compute horizontal offsets between box slots.
                firstBoxLocation = AnimationHelper.getWindowLocation(binding.firstBox);
                secondBoxLocation = AnimationHelper.getWindowLocation(binding.secondBox);
                thirdBoxLocation = AnimationHelper.getWindowLocation(binding.thirdBox);
                // Move the three gifts down one after another
                binding.firstBox.giftMoveDownAnimation();
                // Delay 100ms
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Offsets of 0, 100 and 200 ms make the three gift drops start one after
                        // another rather than all at once.
                        binding.secondBox.giftMoveDownAnimation();
                    }
                }, 100);
                // Delay 200ms
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        binding.thirdBox.giftMoveDownAnimation();
                    }
                }, 200);

                // Delay 2000ms
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Two seconds after the drops, the outer boxes slide onto the middle slot
                        // at the same time, stacking all three.
                        ObjectAnimator firstBoxMoveAnimator = createFirstBoxMoveAnimator();
                        ObjectAnimator thirdBoxMoveAnimator = createThirdBoxMoveAnimator();
                        AnimatorSet set = new AnimatorSet();
                        // Both slides last 500 ms, so the set ends when the stack is complete.
                        set.playTogether(firstBoxMoveAnimator, thirdBoxMoveAnimator);
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // A 400 ms pause on the stacked boxes comes before they spread
                                // back out.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Starts the first box at the middle slot's offset and
                                        // animates it back to 0. With boxes at x 100, 300 and 500,
                                        // it goes from 200 to 0 while the third goes from -200 to
                                        // 0.
                                        float firstBoxTranslationX = secondBoxLocation[0] - firstBoxLocation[0];
                                        ObjectAnimator firstBoxAnimator = AnimationHelper.createTranslateXAnimator(
                                                binding.firstBox, 500,
                                                AnimationHelper.accelerateDecelerateInterpolator,
                                                firstBoxTranslationX, 0.0f);
                                        float secondBoxTranslationX = secondBoxLocation[0] - thirdBoxLocation[0];
                                        ObjectAnimator secondBoxAnimator = AnimationHelper.createTranslateXAnimator(
                                                binding.thirdBox, 500, null,
                                                secondBoxTranslationX, 0.0f);
                                        // The middle box fades from transparent to opaque while
                                        // the outer boxes return to their own slots.
                                        ObjectAnimator fadeInAnimator = AnimationHelper.createAlphaAnimator(binding.secondBox,
                                                AnimationHelper.accelerateDecelerateInterpolator, 0.0f, 1.0f);
                                        AnimatorSet animatorSet = new AnimatorSet();
                                        animatorSet.playTogether(firstBoxAnimator, secondBoxAnimator, fadeInAnimator);
                                        animatorSet.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                // Offsets for the shuffle. With slots at x 100, 300
                                                // and 500, firstDX is -400, so the first box's
                                                // keyframes 0, 400, 0, 400, 0, 400, 0 send it to the
                                                // third slot and back three times.
                                                int firstDX = firstBoxLocation[0] - thirdBoxLocation[0];
                                                ObjectAnimator firstBoxOtherAnimator = AnimationHelper.createTranslateXAnimator(
                                                        binding.firstBox,
                                                        0, null,
                                                        0.0f, -firstDX, 0.0f, -firstDX, 0.0f, -firstDX, 0.0f);
                                                // With the same slots, secondDX is 200, so the
                                                // middle box visits the right slot, then the left
                                                // slot, then the right slot again, returning to 0
                                                // after each visit.
                                                int secondDX = thirdBoxLocation[0] - secondBoxLocation[0];
                                                ObjectAnimator secondBoxOtherAnimator = AnimationHelper.createTranslateXAnimator(
                                                        binding.secondBox,
                                                        0, null,
                                                        0.0f, secondDX, 0.0f, -secondDX, 0.0f, secondDX, 0.0f);
                                                // thirdDX is 400 here, so the third box's five
                                                // keyframes take it to the first slot and back
                                                // twice; this is fewer trips than the other boxes
                                                // make in the same time.
                                                int thirdDX = thirdBoxLocation[0] - firstBoxLocation[0];
                                                ObjectAnimator thirdBoxOtherAnimator = AnimationHelper.createTranslateXAnimator(
                                                        binding.thirdBox,
                                                        0, null,
                                                        0.0f, -thirdDX, 0.0f, -thirdDX, 0.0f);
                                                AnimatorSet swapSet = new AnimatorSet();
                                                // The set's duration and interpolator are applied to
                                                // every child, so the 0 durations passed above do
                                                // not leave the children instant; all three shuffles
                                                // span 1500 ms after a 400 ms start delay.
                                                swapSet.setDuration(1500);
                                                swapSet.setStartDelay(400);
                                                swapSet.setInterpolator(AnimationHelper.accelerateDecelerateInterpolator);
                                                swapSet.playTogether(firstBoxOtherAnimator, secondBoxOtherAnimator, thirdBoxOtherAnimator);
                                                swapSet.addListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        super.onAnimationEnd(animation);
                                                        // From here on onClick handles box taps; earlier
                                                        // taps return at its first check.
                                                        canSelectBox = false;
                                                        // Each box pulses 1.0 to 0.7 to 1.0 over 1500 ms and
                                                        // repeats forever until cancelIdleAnimation stops
                                                        // it.
                                                        ObjectAnimator firstBoxMoveAnimator = AnimationHelper.createScaleAnimator(binding.firstBox,1500, null, null, 1.0f, 0.7f, 1.0f);
                                                        firstBoxMoveAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                                                        ObjectAnimator secondBoxMoveAnimator = AnimationHelper.createScaleAnimator(binding.secondBox,1500, null, null, 1.0f, 0.7f, 1.0f);
                                                        secondBoxMoveAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                                                        ObjectAnimator thirdBoxMoveAnimator = AnimationHelper.createScaleAnimator(binding.thirdBox,1500, null, null, 1.0f, 0.7f, 1.0f);
                                                        thirdBoxMoveAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                                                        idleAnimator = new AnimatorSet();
                                                        idleAnimator.playTogether(firstBoxMoveAnimator, secondBoxMoveAnimator, thirdBoxMoveAnimator);
                                                        idleAnimator.setInterpolator(AnimationHelper.accelerateDecelerateInterpolator);
                                                        idleAnimator.start();

                                                        App app = App.getInstance();
                                                        // The extra -1 argument starts the looping zoom
                                                        // sound. The flag set next lets onPause, onResume,
                                                        // onDestroy and onClick stop or restart it.
                                                        SoundManager.getInstance().playEffect(app, R.raw.lottery_box_zoom, -1);
                                                        lotteryBoxZooming = true;
                                                    }

                                                    @Override
                                                    public void onAnimationStart(Animator animation) {
                                                        super.onAnimationStart(animation);
                                                        // The swap sound plays 600 ms after the set starts.
                                                        // The 400 ms start delay comes first, so the sound
                                                        // lands about 200 ms into the visible shuffle.
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                App app = App.getInstance();
                                                                SoundManager.getInstance().playEffect(app, R.raw.lottery_box_swap);
                                                            }
                                                        }, 600);
                                                    }
                                                });
                                                swapSet.start();
                                            }
                                        });
                                        // The shuffle sound plays once for the spread-out and
                                        // once, below, for the converge.
                                        animatorSet.start();
                                        App app = App.getInstance();
                                        SoundManager.getInstance().playEffect(app, R.raw.shuffle);
                                    }
                                }, 400);
                            }
                        });
                        set.start();
                        App app = App.getInstance();
                        SoundManager.getInstance().playEffect(app, R.raw.shuffle);
                    }
                }, 2000);
            }
        });
        // All four views share onClick, which branches on view id.
        binding.firstBox.setOnClickListener(this);
        binding.secondBox.setOnClickListener(this);
        binding.thirdBox.setOnClickListener(this);
        binding.btnClaim.setOnClickListener(this);

        // These three header views are found under the root by id rather than through the binding
        // fields; flyRewardCoins uses them for the coin target and the final hide.
        userGoldView = (ContinuousAddTextView) binding.root.findViewById(R.id.mask_user_gold);
        sumCoinView = (ImageView) binding.root.findViewById(R.id.mask_sum_coin);
        mainSceneAddView = (ImageView) binding.root.findViewById(R.id.main_scene_add);

        // Sizing is based on the usable height, minus the soft navigation bar when one is present.
        int screenHeight = UiUtils.getScreenHeight(this);
        if (UiUtils.hasSoftNavigationBar(this)) {
            screenHeight = screenHeight - UiUtils.getNavigationBarHeight(this);
        }
        // The icon size is 6 percent of that height. For a usable height of 1920 this gives 115
        // px, since 115.2 is truncated.
        int size = (int) (screenHeight * 0.06f);
        UiUtils.runOnLayout(binding.root.findViewById(R.id.mask_sum_coin), size, size);
        UiUtils.runOnLayout(binding.root.findViewById(R.id.main_scene_add), size, size);

        // The gold text height is 4.0625 percent of the same height, so a usable height of 1920
        // gives 78 px. The icon size is reused as horizontal padding on both sides.
        int profileHeight = (int) (screenHeight * 0.040625d);
        UiUtils.runOnLayout(userGoldView, -1, profileHeight);
        userGoldView.setPadding(size, 0, size, 0);

        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, binding.btnClaim, binding.title, binding.promptGift, userGoldView);

        // These are the images the boxes show before the shuffle. The chosen box is given the
        // rolled prize's image in onClick, so these starting images do not decide the prize.
        binding.firstBox.setImageResourceForGift(R.drawable.coin_100);
        binding.secondBox.setImageResourceForGift(R.drawable.daily_hint_62);
        binding.thirdBox.setImageResourceForGift(R.drawable.coin_500);

        // Shows the current coin balance before any reward is added.
        userGoldView.setText(String.valueOf(PlayerProgress.getInstance().getCoins()));
    }

    /**
     * Offset that moves the first box onto the middle slot. It is used both for the converge and
     * when the first box is picked; it needs the location arrays to be set.
     */
    final ObjectAnimator createFirstBoxMoveAnimator() {
        float translationDistance = secondBoxLocation[0] - firstBoxLocation[0];
        return AnimationHelper.createTranslateXAnimator(binding.firstBox, 500,
                AnimationHelper.accelerateDecelerateInterpolator, 0.0f, translationDistance);
    }

    /**
     * Same as the first-box offset but for the third box, so the value is negative when the third
     * slot is to the right of the middle slot.
     */
    final ObjectAnimator createThirdBoxMoveAnimator() {
        float translationDistance = secondBoxLocation[0] - thirdBoxLocation[0];
        return AnimationHelper.createTranslateXAnimator(binding.thirdBox, 500, null,
                0.0f, translationDistance);
    }

    @Override
    public void onClick(final View v) {
        // Before the shuffle ends this flag is still true, so every click returns here without
        // changing claimPending. Back presses therefore stay blocked.
        if (canSelectBox) {
            return;
        }
        // Cancelling leaves the boxes at whatever scale the pulse had reached, so the next three
        // lines ease all of them back to full size over 200 ms.
        cancelIdleAnimation();
        binding.firstBox.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200);
        binding.secondBox.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200);
        binding.thirdBox.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200);

        // Rolls on the first handled click, whichever box it is. The choice of box has no effect
        // on the prize. Each of the five values is equally likely, so the hint discount comes up 3
        // times in 5.
        if (!giftRolled) {
            giftRolled = true;
            /* 0 = 100 coins, 1 = 500 coins, 2-4 = hint discount */
            int rand = random.nextInt(5);
            giftIndex = rand;
        }
        // Stops the looping zoom sound at the first handled click and clears the flag, so onResume
        // will not restart it.
        if (lotteryBoxZooming) {
            SoundManager.getInstance().stopLotteryBoxSound();
            lotteryBoxZooming = false;
        }
        new StringBuilder("gift = ").append(giftIndex);
        switch (v.getId()) {
            case R.id.first_box: {
                // Blocks further box taps so the reveal sequence cannot start twice.
                disableBoxClicks();
                // The chosen box is given the rolled prize's image before its gift rises out.
                binding.firstBox.getImgGift().setImageResource(getGiftDrawableRes(giftIndex));
                ObjectAnimator fadeOutAnimatorSecond = AnimationHelper.createAlphaAnimator(binding.secondBox,
                        AnimationHelper.accelerateDecelerateInterpolator, 1.0f, 0.0f);
                ObjectAnimator fadeOutAnimatorThird = AnimationHelper.createAlphaAnimator(binding.thirdBox,
                        AnimationHelper.accelerateDecelerateInterpolator, 1.0f, 0.0f);
                ObjectAnimator objectAnimator = this.createFirstBoxMoveAnimator();
                AnimatorSet animatorSet = new AnimatorSet();
                // The other two boxes fade out together, and only then does the picked box slide
                // to the middle slot.
                animatorSet.play(fadeOutAnimatorSecond).with(fadeOutAnimatorThird).before(objectAnimator);

                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // The gift rises from the box, and the result is revealed after a further
                        // 1000 ms.
                        binding.firstBox.giftMoveUpAnimation();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The reveal reads giftIndex when it runs rather than capturing it
                                // at click time; nothing in between changes it because the roll is
                                // guarded by giftRolled.
                                final int gift = giftIndex;
                                binding.imgResultGift.setImageResource(getGiftDrawableRes(gift));
                                // Maps the clicked view to 0, 1 or 2 so the matching box's gift
                                // image is hidden once the result image takes its place; in this
                                // branch it resolves to 0.
                                final int index = v.getId() == R.id.second_box ? 1 : v.getId() == R.id.third_box ? 2 : 0;
                                ImageView boxGift = binding.firstBox.getImgGift();
                                switch (index) {
                                    case 0:
                                        boxGift = binding.firstBox.getImgGift();
                                        break;
                                    case 1:
                                        boxGift = binding.secondBox.getImgGift();
                                        break;
                                    case 2:
                                        boxGift = binding.thirdBox.getImgGift();
                                        break;
                                }
                                final ImageView finalBoxGift = boxGift;
                                // The light and claim button are made visible before they scale up
                                // from 0, so they grow in rather than appearing at full size.
                                binding.imgLight.setVisibility(View.VISIBLE);
                                binding.btnClaim.setVisibility(View.VISIBLE);
                                String reward = null;
                                // The prompt text follows the same mapping as getGiftDrawableRes
                                // and claimReward: 0 is 100 coins, 1 is 500 coins, and 2 to 4 are
                                // the discount.
                                switch (gift) {
                                    case 0:
                                        reward = getString(R.string.daily_lottery_reward_coins, "100");
                                        break;
                                    case 1:
                                        reward = getString(R.string.daily_lottery_reward_coins, "500");
                                        break;
                                    case 2:
                                    case 3:
                                    case 4:
                                        reward = getString(R.string.daily_lottery_reward_coins_discount);
                                        break;
                                }
                                binding.promptGift.setText(reward);
                                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.star);
                                ObjectAnimator showLightAnimateX = AnimationHelper.createScaleAnimator(binding.imgLight,
                                        500, AnimationHelper.accelerateDecelerateInterpolator,
                                        null,
                                        0.0f, 1.0f);
                                ObjectAnimator showClaimAnimateX = AnimationHelper.createScaleAnimator(binding.btnClaim,
                                        500, AnimationHelper.defaultInterpolator,
                                        null,
                                        0.0f, 1.0f);
                                // Both scale-ups run for 500 ms. When they end, the box's gift
                                // image is swapped for the larger result image, the light starts
                                // rotating and stars burst around the prize.
                                AnimatorSet showClaimAnimatorSet = new AnimatorSet();
                                showClaimAnimatorSet.playTogether(showClaimAnimateX, showLightAnimateX);
                                showClaimAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        finalBoxGift.setVisibility(View.INVISIBLE);
                                        binding.imgResultGift.setVisibility(View.VISIBLE);
                                        AnimationHelper.createRotateAnimator(binding.imgLight);
                                        AnimationHelper.playBoomStars(DailyLotteryActivity.this, binding.imgResultGift);
                                    }
                                });
                                showClaimAnimatorSet.start();
                            }
                        }, 1000);
                    }
                });
                animatorSet.start();
                break;
            }
            // The middle box is already in the centre slot, so only the fades run before its gift
            // rises; there is no slide step.
            case R.id.second_box: {
                disableBoxClicks();
                binding.secondBox.getImgGift().setImageResource(getGiftDrawableRes(giftIndex));
                ObjectAnimator objectAnimatorFirst = AnimationHelper.createAlphaAnimator(binding.firstBox,
                        AnimationHelper.accelerateDecelerateInterpolator, 1.0f, 0.0f);
                ObjectAnimator objectAnimatorThird = AnimationHelper.createAlphaAnimator(binding.thirdBox,
                        AnimationHelper.accelerateDecelerateInterpolator, 1.0f, 0.0f);
                AnimatorSet animatorSet = new AnimatorSet();
                // There is no before() step here, so the listener fires as soon as the two fades
                // end.
                animatorSet.play(objectAnimatorFirst).with(objectAnimatorThird);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        binding.secondBox.giftMoveUpAnimation();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final int gift = giftIndex;
                                binding.imgResultGift.setImageResource(getGiftDrawableRes(gift));
                                final int index = v.getId() == R.id.second_box ? 1 : v.getId() == R.id.third_box ? 2 : 0;
                                ImageView boxGift = binding.firstBox.getImgGift();
                                switch (index) {
                                    case 0:
                                        boxGift = binding.firstBox.getImgGift();
                                        break;
                                    case 1:
                                        boxGift = binding.secondBox.getImgGift();
                                        break;
                                    case 2:
                                        boxGift = binding.thirdBox.getImgGift();
                                        break;
                                }
                                final ImageView finalBoxGift = boxGift;
                                binding.imgLight.setVisibility(View.VISIBLE);
                                binding.btnClaim.setVisibility(View.VISIBLE);
                                String reward = null;
                                switch (gift) {
                                    case 0:
                                        reward = getString(R.string.daily_lottery_reward_coins, "100");
                                        break;
                                    case 1:
                                        reward = getString(R.string.daily_lottery_reward_coins, "500");
                                        break;
                                    case 2:
                                    case 3:
                                    case 4:
                                        reward = getString(R.string.daily_lottery_reward_coins_discount);
                                        break;
                                }
                                binding.promptGift.setText(reward);
                                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.star);
                                ObjectAnimator showLightAnimateX = AnimationHelper.createScaleAnimator(binding.imgLight,
                                        500, AnimationHelper.accelerateDecelerateInterpolator,
                                        null,
                                        0.0f, 1.0f);
                                ObjectAnimator showClaimAnimateX = AnimationHelper.createScaleAnimator(binding.btnClaim,
                                        500, AnimationHelper.defaultInterpolator,
                                        null,
                                        0.0f, 1.0f);
                                AnimatorSet showClaimAnimatorSet = new AnimatorSet();
                                showClaimAnimatorSet.playTogether(showClaimAnimateX, showLightAnimateX);
                                showClaimAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        finalBoxGift.setVisibility(View.INVISIBLE);
                                        binding.imgResultGift.setVisibility(View.VISIBLE);
                                        AnimationHelper.createRotateAnimator(binding.imgLight);
                                        AnimationHelper.playBoomStars(DailyLotteryActivity.this, binding.imgResultGift);
                                    }
                                });
                                showClaimAnimatorSet.start();
                            }
                        }, 1000);
                    }
                });
                animatorSet.start();
                break;
            }
            // Mirrors the first-box branch, with the third box sliding onto the middle slot after
            // the fades.
            case R.id.third_box: {
                disableBoxClicks();
                binding.thirdBox.getImgGift().setImageResource(getGiftDrawableRes(giftIndex));
                ObjectAnimator objectAnimatorFirst = AnimationHelper.createAlphaAnimator(binding.firstBox,
                        AnimationHelper.accelerateDecelerateInterpolator, 1.0f, 0.0f);
                ObjectAnimator objectAnimatorSecond = AnimationHelper.createAlphaAnimator(binding.secondBox,
                        AnimationHelper.accelerateDecelerateInterpolator, 1.0f, 0.0f);
                ObjectAnimator objectAnimatorTranslate = this.createThirdBoxMoveAnimator();
                AnimatorSet animatorSet = new AnimatorSet();
                // The fades run together, then the translate, as in the first-box branch.
                animatorSet.play(objectAnimatorSecond).with(objectAnimatorFirst).before(objectAnimatorTranslate);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        binding.thirdBox.giftMoveUpAnimation();

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final int gift = giftIndex;
                                binding.imgResultGift.setImageResource(getGiftDrawableRes(gift));
                                final int index = v.getId() == R.id.second_box ? 1 : v.getId() == R.id.third_box ? 2 : 0;
                                ImageView boxGift = binding.firstBox.getImgGift();
                                switch (index) {
                                    case 0:
                                        boxGift = binding.firstBox.getImgGift();
                                        break;
                                    case 1:
                                        boxGift = binding.secondBox.getImgGift();
                                        break;
                                    case 2:
                                        boxGift = binding.thirdBox.getImgGift();
                                        break;
                                }
                                final ImageView finalBoxGift = boxGift;
                                binding.imgLight.setVisibility(View.VISIBLE);
                                binding.btnClaim.setVisibility(View.VISIBLE);
                                String reward = null;
                                switch (gift) {
                                    case 0:
                                        reward = getString(R.string.daily_lottery_reward_coins, "100");
                                        break;
                                    case 1:
                                        reward = getString(R.string.daily_lottery_reward_coins, "500");
                                        break;
                                    case 2:
                                    case 3:
                                    case 4:
                                        reward = getString(R.string.daily_lottery_reward_coins_discount);
                                        break;
                                }
                                binding.promptGift.setText(reward);
                                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.star);
                                ObjectAnimator showLightAnimateX = AnimationHelper.createScaleAnimator(binding.imgLight,
                                        500, AnimationHelper.accelerateDecelerateInterpolator,
                                        null,
                                        0.0f, 1.0f);
                                ObjectAnimator showClaimAnimateX = AnimationHelper.createScaleAnimator(binding.btnClaim,
                                        500, AnimationHelper.defaultInterpolator,
                                        null,
                                        0.0f, 1.0f);
                                AnimatorSet showClaimAnimatorSet = new AnimatorSet();
                                showClaimAnimatorSet.playTogether(showClaimAnimateX, showLightAnimateX);
                                showClaimAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        finalBoxGift.setVisibility(View.INVISIBLE);
                                        binding.imgResultGift.setVisibility(View.VISIBLE);
                                        AnimationHelper.createRotateAnimator(binding.imgLight);
                                        AnimationHelper.playBoomStars(DailyLotteryActivity.this, binding.imgResultGift);
                                    }
                                });
                                showClaimAnimatorSet.start();
                            }
                        }, 1000);
                    }
                });
                animatorSet.start();
                break;
            }
            // The claim button becomes visible only during the reveal. Turning off its touch and
            // sound effect before paying out keeps repeated taps from claiming again.
            case R.id.btn_claim: {
                binding.btnClaim.setEnableTouch(false);
                binding.btnClaim.setSoundEffect(0);
                claimPending = true;
                // The early return skips the claimPending reset below, so a back press during the
                // payout animation is ignored.
                claimReward(giftIndex);
                // Leave claimPending set so a back press cannot claim again
                return;
            }
        }
        // Reached only after a box branch, or a click whose id matches no case. This re-enables
        // back presses, which then claim the same rolled prize.
        claimPending = false;
    }

    /**
     * Turns off clicks on all three boxes at once so a second box cannot be picked during a
     * reveal.
     */
    private void disableBoxClicks() {
        binding.firstBox.setClickable(false);
        binding.secondBox.setClickable(false);
        binding.thirdBox.setClickable(false);
    }

    /**
     * Back is swallowed until a box has been picked. After that it claims the rolled prize just as
     * the claim button does, and it never closes the screen without paying.
     */
    @Override
    public void onBackPressed() {
        if (claimPending) {
            return;
        }
        // Setting this stops onClick from handling later box or claim taps, and claimPending stops
        // repeated back presses.
        canSelectBox = true;
        claimPending = true;
        claimReward(giftIndex);
    }

    /**
     * Maps a rolled prize to its image. 0 gives the 100-coin image, 1 the 500-coin image, and 2 to
     * 4 the hint image; any other value falls back to the 100-coin image through the initial
     * value.
     */
    static int getGiftDrawableRes(final int gift) {
        int giftImageResId = R.drawable.coin_100;
        switch (gift) {
            case 0:
                giftImageResId = R.drawable.coin_100;
                break;
            case 1:
                giftImageResId = R.drawable.coin_500;
                break;
            case 2:
            case 3:
            case 4:
                giftImageResId = R.drawable.daily_hint_62;
                break;
        }
        return giftImageResId;
    }

    /**
     * Coin prizes finish through the burst animation in flyRewardCoins. Discount prizes save the
     * discount state and exit at once. A value outside 0 to 4 matches no case, so nothing is paid
     * and the screen stays open.
     */
    private void claimReward(final int gift) {
        switch (gift) {
            case 0:
                flyRewardCoins(100);
                break;
            case 1:
                flyRewardCoins(500);
                break;
            case 2:
            case 3:
            case 4:
                // Stores the current time as the discount start and marks the discount as active
                // in preferences before the manager is asked about it.
                ConfigPreferences.getInstance().putLong2("daily_gift_hint_start_time", System.currentTimeMillis());
                ConfigPreferences.getInstance().putBoolean2("is_discount_daily_gift_hint", true);
                if (DailyGiftHintManager.getInstance().isDiscountActive()) {
                    // 3,600,000 ms is one hour. The timer is started only if the manager reports
                    // the discount as active after the preferences above are written.
                    DailyGiftHintManager.getInstance().startTimer(3600000L);
                }
                // The shared finishListener closes the activity once the mask hide completes.
                AnimationHelper.hideWithMask(this, binding.container, finishListener);
                break;
        }
    }

    /**
     * Header views assigned in onCreate; they serve as the coin target and are hidden before the
     * exit.
     */
    ContinuousAddTextView userGoldView;
    ImageView sumCoinView;
    ImageView mainSceneAddView;

    /**
     * Coins fly from the prize mask image to the coin icon. After they land, stars play on the
     * icon and the gold sound plays at once. Then, 500 ms later, the header views are hidden and
     * the masked exit finishes the activity.
     */
    private void flyRewardCoins(final int amount) {
        RectF rectStart = new RectF();
        // Both rects are read at call time, so they reflect the views' current on-screen positions
        // rather than values measured in onCreate.
        UiUtils.getViewLocation(binding.imgMaskGift, rectStart);
        RectF rectEnd = new RectF();
        UiUtils.getViewLocation(sumCoinView, rectEnd);

        AnimationHelper.playBurstAnimation(this, rectStart, rectEnd, e.decodeCachedBitmap(this, R.drawable.reward_coin),
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        AnimationHelper.playSmallBoomStars(DailyLotteryActivity.this, sumCoinView);
                        e.addCoinsTo(userGoldView, amount);
                        // The 500 ms delay gives the arrival effects time to show before the
                        // header views disappear and the screen closes.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                userGoldView.setVisibility(View.INVISIBLE);
                                sumCoinView.setVisibility(View.INVISIBLE);
                                mainSceneAddView.setVisibility(View.INVISIBLE);
                                AnimationHelper.hideWithMask(DailyLotteryActivity.this, binding.container, finishListener);
                            }
                        }, 500);
                        App app = App.getInstance();
                        SoundManager.getInstance().playEffect(app, R.raw.gold);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the looping zoom sound after a pause, but only while the boxes are still
        // pulsing, that is, before the first handled click.
        if (lotteryBoxZooming) {
            App app = App.getInstance();
            SoundManager.getInstance().playEffect(app, R.raw.lottery_box_zoom, -1);
        }
    }

    /**
     * Only the sound is stopped. The flag stays set so onResume can start it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (lotteryBoxZooming) {
            SoundManager.getInstance().stopLotteryBoxSound();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the infinite pulse so it does not keep running after the activity is destroyed.
        cancelIdleAnimation();
        if (lotteryBoxZooming) {
            SoundManager.getInstance().stopLotteryBoxSound();
        }
    }

    /**
     * idleAnimator is null until the shuffle finishes, so this can be called at any stage.
     */
    private void cancelIdleAnimation() {
        if (idleAnimator != null) {
            idleAnimator.cancel();
        }
    }

    /**
     * Shared by the discount path and the coin path; it finishes the activity only when the
     * hide-with-mask animation ends.
     */
    AnimatorListenerAdapter finishListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            DailyLotteryActivity.this.finish();
        }
    };

}
