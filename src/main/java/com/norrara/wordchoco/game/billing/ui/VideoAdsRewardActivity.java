/*
 * Shows the reward popup after a video has been watched: it sizes the hint image, light and coin
 * icons from the screen size, drops the hint image in from above and then spins a light behind it.
 * Layout work is chained through listeners: LightContainerPlacer runs at pre-draw, places the
 * light container and then registers HintDropStarter, CoinIconSizer and PlusIconSizer. Claiming,
 * by the button or the back key, flies a coin image from transMaskCoin to sumCoin, and at the end
 * of that flight adds 50 coins, raises the video play count, stops the light and finishes.
 * coinAnimationStarted makes sure the claim runs only once per activity.
 */
package com.norrara.wordchoco.game.billing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;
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
import com.norrara.wordchoco.game.reward.ContinuousAddTextView;
import com.norrara.wordchoco.game.reward.base.LBEActivity;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;

public class VideoAdsRewardActivity extends LBEActivity implements View.OnClickListener
{

    /**
     * Fields without private are read by the static nested helper classes through their activity
     * reference.
     */
    MainSceneStrokeTextView claimButton;
    private ContinuousAddTextView userGold;
    private TextView promptMore;
    ImageView lessHint;
    ImageView maskLessHint;
    ImageView sumCoin;
    ImageView mainSceneAdd;
    FrameLayout lightContainer;
    ImageView light;
    /**
     * Assigned only when the hint drop animation ends, so it is still null if the player claims
     * before then.
     */
    ValueAnimator lightAnimator;

    private ImageView transCoin;
    private ImageView transMaskCoin;
    /**
     * Set by the first claim; later taps or back presses return at once, so coins are credited
     * only once.
     */
    private boolean coinAnimationStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_reward);

        claimButton = (MainSceneStrokeTextView) findViewById(R.id.btn_claim);
        claimButton.setOnClickListener(this);
        // Runs after layout, when the button's measured width is known.
        UiUtils.addGlobalLayoutListener(claimButton, new ClaimButtonWidener(this));

        promptMore = (TextView) findViewById(R.id.tv_prompt_more);

        lessHint = (ImageView) findViewById(R.id.img_less_hint);
        maskLessHint = (ImageView) findViewById(R.id.mask_img_less_hint);
        lightContainer = (FrameLayout) findViewById(R.id.light_container);
        light = (ImageView) findViewById(R.id.img_light);
        // The light stays hidden until the hint drop animation ends (see
        // HintDropStarter).
        light.setVisibility(View.INVISIBLE);
        sumCoin = (ImageView) findViewById(R.id.mask_sum_coin);
        userGold = (ContinuousAddTextView) findViewById(R.id.mask_user_gold);
        userGold.setDisabledTouch();
        mainSceneAdd = (ImageView) findViewById(R.id.main_scene_add);

        transMaskCoin = (ImageView) findViewById(R.id.trans_mask_coin);
        transCoin = (ImageView) findViewById(R.id.trans_coin);

        TextView title = (TextView) findViewById(R.id.tv_prompt_congratulations);
        TextView time = (TextView) findViewById(R.id.tv_time_prompt);
        // INVISIBLE hides the time prompt but keeps its space in the layout.
        time.setVisibility(View.INVISIBLE);

        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, userGold, claimButton, title, promptMore, time);

        int screenHeight = UiUtils.getScreenHeight(this);
        int screenWidth = UiUtils.getScreenWidth(this);

        // Margins of 20% of screen height on top and 20% of width on each side: a 1920x1080 screen
        // gives a top of 384 and sides of 216 pixels.
        int h = (int) (screenHeight * 0.2f);
        int w = (int) (screenWidth * 0.2f);
        UiUtils.addPreDrawListener(lightContainer, new LightContainerPlacer(this, h, w));

        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) lessHint.getLayoutParams();
        // Both hint images become squares of 40% of screen width, 432 pixels on a 1080-wide
        // screen, so the moving copy matches the original exactly.
        params1.width = (int) (screenWidth * 0.4);
        params1.height = (int) (screenWidth * 0.4);
        lessHint.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) maskLessHint.getLayoutParams();
        params2.width = (int) (screenWidth * 0.4);
        params2.height = (int) (screenWidth * 0.4);
        maskLessHint.setLayoutParams(params2);

        // Excludes the soft navigation bar height: with a 1920 screen and a 144 bar, h2 is 1776,
        // size is 106 and the gold text height is 72.
        int h2 = screenHeight;
        if (UiUtils.hasSoftNavigationBar(this))
        {
            h2 = screenHeight - UiUtils.getNavigationBarHeight(this);
        }
        final int size = (int) (h2 * 0.06f);

            UiUtils.runOnLayout(findViewById(R.id.mask_sum_coin), size, size);
            UiUtils.runOnLayout(findViewById(R.id.main_scene_add), size, size);
            UiUtils.runOnLayout(findViewById(R.id.mask_user_gold), -1, (int) (h2 * 0.040625));
            // Horizontal padding equals the icon size computed above.
            findViewById(R.id.mask_user_gold).setPadding(size, 0, size, 0);


        userGold.setText(PlayerProgress.getInstance().getCoins());
        // The "50" shown here must match the 50 coins added when the coin animation ends; change
        // both together.
        promptMore.setText(getResources().getString(R.string.extra_word_desc, "50"));

        lessHint.setBackgroundResource(R.drawable.resultcoins);


        // Both flags are cleared as soon as this screen opens, before any claim.
        ConfigPreferences.getInstance().putBoolean2("can_get_ask_friends_reward_coins", false);
        ConfigPreferences.getInstance().putBoolean2("is_show_share_result", false);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_claim:
                // Touch is disabled first; the playCoinAnimation guard also blocks repeated calls.
                claimButton.setEnableTouch(false);
                playCoinAnimation();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        claimButton.setEnableTouch(false);
        playCoinAnimation();
    }

    private void playCoinAnimation()
    {
        if (coinAnimationStarted)
        {
            return;
        }
        coinAnimationStarted = true;
        transCoin.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        // The coin starts at transMaskCoin's window position and flies to sumCoin's window
        // position.
        transMaskCoin.getLocationInWindow(location);
        transCoin.setX(location[0]);
        transCoin.setY(location[1]);

        int[] locationTo = new int[2];
        sumCoin.getLocationInWindow(locationTo);

        ValueAnimator xAnimator = ValueAnimator.ofFloat(location[0], locationTo[0]);
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                VideoAdsRewardActivity.this.transCoin.setX(value);
            }
        });

        ValueAnimator yAnimator = ValueAnimator.ofFloat(location[1], locationTo[1]);
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                VideoAdsRewardActivity.this.transCoin.setY(value);
            }
        });

        // The interpolator set on the set applies to both children, so x and y advance by the same
        // fraction and the coin moves in a straight line over one second.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(xAnimator, yAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public final void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.gold);
                transCoin.setVisibility(View.INVISIBLE);

                // Coins are credited only at the end of the flight; the play count is read with a
                // default and raised by one.
                PlayerProgress.getInstance().addCoins(50);
                int count = ConfigPreferences.getInstance().getIntDefault("stimulate_video_play_count");
                ConfigPreferences.getInstance().putInt2("stimulate_video_play_count", count + 1);

                userGold.setText(PlayerProgress.getInstance().getCoins());

                // Null when the claim comes before the hint drop has finished.
                if(lightAnimator != null)
                {
                    lightAnimator.cancel();
                    lightAnimator.removeAllUpdateListeners();
                    lightAnimator.removeAllListeners();
                }

                finish();
            }
        });
        animatorSet.start();
    }

    /**
     * Adds 20 dp to the claim button's laid-out width; it runs from a global layout listener, when
     * that width is set.
     */
    private static final class ClaimButtonWidener
        implements Runnable
    {

        @Override
        public final void run()
        {
            int textLen = activity.claimButton.getWidth();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)activity.claimButton.getLayoutParams();
            params.width = textLen + DeviceInfo.dpToPx(activity, 20);
            activity.claimButton.setLayoutParams(params);
        }

        private VideoAdsRewardActivity activity;

        ClaimButtonWidener(VideoAdsRewardActivity videoadsrewardactivity)
        {
            activity = videoadsrewardactivity;
        }
    }

    /**
     * Runs at pre-draw: it sets the light container's margins, then registers the three layout
     * runnables so they run only after the container has been placed.
     */
    private static final class LightContainerPlacer
        implements Runnable
    {

        @Override
        public final void run()
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)activity.lightContainer.getLayoutParams();
            params.topMargin = h;
            params.leftMargin = w;
            params.rightMargin = w;
            activity.lightContainer.setLayoutParams(params);
            UiUtils.addGlobalLayoutListener(activity.maskLessHint, new HintDropStarter(activity));
            UiUtils.addGlobalLayoutListener(activity.sumCoin, new CoinIconSizer(activity));
            UiUtils.addGlobalLayoutListener(activity.mainSceneAdd, new PlusIconSizer(activity));
        }

        private VideoAdsRewardActivity activity;

        private int h;
        private int w;

        LightContainerPlacer(VideoAdsRewardActivity videoadsrewardactivity, int i, int j)
        {
            activity = videoadsrewardactivity;
            h = i;
            w = j;
        }
    }

    /**
     * Swaps the real hint for its mask copy at the same window position, drops the copy in from
     * above, and when the drop ends shows the light and starts its rotation and scale.
     */
    private static final class HintDropStarter
        implements Runnable
    {

        @Override
        public final void run()
        {
            int[] location = new int[2];
            activity.lessHint.getLocationInWindow(location);
            activity.maskLessHint.setVisibility(View.VISIBLE);
            // The offset is half the screen height plus the hint's width, negated: on a 1920-pixel
            // screen with a 432-pixel hint it is -960 - 432 = -1392. It is passed together with
            // the mask's current Y.
            int path = -UiUtils.getScreenHeight(App.getInstance()) / 2;
            path -= activity.maskLessHint.getWidth();
            activity.maskLessHint.setX(location[0]);
            activity.maskLessHint.setY(location[1]);
            // The original is hidden so that only the moving copy is visible.
            activity.lessHint.setVisibility(View.INVISIBLE);
            Animator animator = AnimationHelper.createTranslateYAnimator(activity.maskLessHint, 400, ad.g.a_2.h(), new AnimatorListenerAdapter() {

                @Override
                public final void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    activity.light.setVisibility(View.VISIBLE);
                    // Stored on the activity so the claim handler can cancel it before finishing;
                    // the light then scales from 0 to 1 over 400 ms.
                    activity.lightAnimator = (ValueAnimator)AnimationHelper.createRotateAnimator(activity.light);
                    AnimationHelper.createScaleAnimator(activity.light, 400, new AccelerateDecelerateInterpolator(), null, new float[] {
                        0.0F, 1.0F
                    }).start();
                }

            }, path, activity.maskLessHint.getY());
            animator.start();

        }

        final VideoAdsRewardActivity activity;

        HintDropStarter(VideoAdsRewardActivity videoadsrewardactivity)
        {
            activity = videoadsrewardactivity;
        }
    }

    private static final class CoinIconSizer
        implements Runnable
    {

        @Override
        public final void run()
        {
            // Uses the full screen height, without the navigation bar deduction made in onCreate:
            // 1920 gives 115 pixels rather than 106.
            int size = (int)((float)UiUtils.getScreenHeight(activity) * 0.06f);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)activity.sumCoin.getLayoutParams();
            params.width = size;
            params.height = size;
            activity.sumCoin.setLayoutParams(params);
        }

        private VideoAdsRewardActivity activity;

        CoinIconSizer(VideoAdsRewardActivity videoadsrewardactivity)
        {
            activity = videoadsrewardactivity;
        }
    }

    private static final class PlusIconSizer
        implements Runnable
    {

        @Override
        public final void run()
        {
            // Same sizing as CoinIconSizer, applied to the plus icon.
            int size = (int)((float)UiUtils.getScreenHeight(activity) * 0.06f);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)activity.mainSceneAdd.getLayoutParams();
            params.width = size;
            params.height = size;
            activity.mainSceneAdd.setLayoutParams(params);
        }

        private VideoAdsRewardActivity activity;

        PlusIconSizer(VideoAdsRewardActivity videoadsrewardactivity)
        {
            activity = videoadsrewardactivity;
        }
    }
}
