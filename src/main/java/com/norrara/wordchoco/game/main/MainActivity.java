/*
 * Runs the main menu screen. It sizes its top bar, icons and text from the screen height, plays an
 * intro where a scaled copy of the logo shrinks into place before a bird fades in and wobbles, and
 * keeps the play button pulsing. onCreate builds all this and logs a page-show event carrying the
 * caller's stack trace; onResume refreshes coins, score and the rank icon and re-enables clicks. A
 * click opens the matching screen and locks further clicks until the next onResume. Coin changes
 * arrive through the preferences listener registered in onCreate and removed in onDestroy, which
 * also stops the running animators.
 */
package com.norrara.wordchoco.game.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.constraint.a.a.e;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.ad.NativeAdManager;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.billing.ui.BillingActivity;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.mainscene.level.GameProgress;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.ScaleUpButtonView;
import com.norrara.wordchoco.game.reward.base.GameActivity;
import com.norrara.wordchoco.game.reward.daily.DailyLotteryActivity;
import com.norrara.wordchoco.game.reward.daily.DailyRewardActivity;
import com.norrara.wordchoco.game.settings.QuitGameActivity;
import com.norrara.wordchoco.game.settings.SettingRateUsActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.ConfigPreferences.KeyChangeCallback;
import com.norrara.wordchoco.utils.ConfigPreferences.PreferenceKey;
import com.norrara.wordchoco.utils.UiUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public final class MainActivity
        extends GameActivity
        implements OnClickListener, KeyChangeCallback {

    /**
     * Set from the is_show_daily_reward extra and checked when the logo animation ends, to decide
     * whether to open a daily reward screen.
     */
    boolean showDailyReward = false;
    private ScaleUpButtonView settingButton, shopButton, contactButton;
    private View addButton;
    private MainSceneStrokeTextView playButton;
    private TextView scoreText, goldText;
    View birdView, wordchocoView;
    private ImageView rankImage;
    private AnimatorSet pulseAnimator;
    /**
     * Bird wobble animator, assigned only after the bird's fade-in ends, so it can still be null
     * in onDestroy.
     */
    Animator rotateAnimator;
    /**
     * Despite its name, it is set from the screen height, less the soft navigation bar when one is
     * present. Every size in onCreate is a fraction of it.
     */
    int screenWidth;
    /**
     * True after any handled click, so further taps do nothing until onResume clears it.
     */
    private boolean clickLocked;

    /**
     * Records the call stack of whoever builds the intent. Throwing and catching a Throwable fills
     * in its stack trace, which is printed to a string and stored as the stack extra. onCreate
     * then sends that extra with the page-show event.
     */
    public static Intent newIntent(Context ctx, boolean enterAnim) {
        final Intent intent = new Intent(ctx, MainActivity.class);
        intent.putExtra("extra_enter_anim", enterAnim);
        // the caller's stack trace is reported with the page-show event
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throw new Throwable();
        } catch (Throwable throwable) {
            throwable.printStackTrace(printWriter);
        }
        intent.putExtra("stack", stringWriter.toString());
        return intent;
    }

    /**
     * The name the stage list uses for {@link #newIntent(Context, boolean)}.
     */
    public static Intent createIntent(Context ctx, boolean enterAnim) {
        return newIntent(ctx, enterAnim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        boolean enterAnim = false;
        long duration = 0;
        // Reads the extras defensively; on any failure the screen opens without the enter
        // animation and no duration is logged.
        try {
            enterAnim = intent.getBooleanExtra("extra_enter_anim", false);
            duration = intent.getLongExtra("extra_duration", 0);
        } catch (Exception e) {
        }
        overridePendingTransition(enterAnim ? 1 : 0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        final Intent intent1 = getIntent();
        // showDailyReward keeps its false default when the extra is absent.
        if (intent1 != null && intent1.hasExtra("is_show_daily_reward")) {
            showDailyReward = intent1.getBooleanExtra("is_show_daily_reward", false);
        }

        screenWidth = UiUtils.getScreenHeight(this);
        UiUtils.getScreenHeight(this);
        UiUtils.getScreenWidth(this);
        if (UiUtils.hasSoftNavigationBar(this)) {
            screenWidth -= UiUtils.getNavigationBarHeight(this);
        }

        final FrameLayout topLayout = (FrameLayout) findViewById(R.id.top_layout);
        UiUtils.addGlobalLayoutListener(topLayout, new Runnable() {
            @Override
            public void run() {
                final MarginLayoutParams params = (MarginLayoutParams) topLayout.getLayoutParams();
                // The top bar height is 6% of screenWidth, for example (int)(0.06 × 1920) = 115px.
                params.height = (int) (0.06 * screenWidth);
                params.width = LayoutParams.MATCH_PARENT;
                topLayout.setLayoutParams(params);
            }
        });

        playButton = (MainSceneStrokeTextView) findViewById(R.id.btn_play);
        settingButton = (ScaleUpButtonView) findViewById(R.id.btn_menu_setting);
        shopButton = (ScaleUpButtonView) findViewById(R.id.btn_menu_shop);
        contactButton = (ScaleUpButtonView) findViewById(R.id.btn_menu_contact);
        addButton = findViewById(R.id.main_scene_add);
        birdView = findViewById(R.id.iv_bird);
        wordchocoView = findViewById(R.id.iv_wordchoco);
        scoreText = (TextView) findViewById(R.id.tv_score);
        goldText = (TextView) findViewById(R.id.mask_user_gold);
        rankImage = (ImageView) findViewById(R.id.iv_mark);

        ImageView sumCoin = (ImageView) findViewById(R.id.mask_sum_coin);
        // The coin, add and rank icons are squares of this same 6%. The gold text is padded by
        // that size on both sides so it clears the icons.
        int iconSize = (int) (0.06f * screenWidth);
        UiUtils.runOnLayout(sumCoin, iconSize, iconSize);
        UiUtils.runOnLayout(addButton, iconSize, iconSize);
        UiUtils.runOnLayout(rankImage, iconSize, iconSize);

        // For a value of 1920 this gives (int)(0.040625 × 1920) = 78px for the gold and score
        // rows.
        int textSize = (int) (0.040625 * screenWidth);
        UiUtils.runOnLayout(goldText, LayoutParams.MATCH_PARENT, textSize);
        UiUtils.runOnLayout(scoreText, LayoutParams.MATCH_PARENT, textSize);

        goldText.setPadding(iconSize, 0, iconSize, 0);


        TextView settingText = (TextView) findViewById(R.id.btn_menu_setting_text);
        TextView shopText = (TextView) findViewById(R.id.btn_menu_shop_text);
        TextView contactText = (TextView) findViewById(R.id.btn_menu_contact_text);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, scoreText, goldText, settingText, shopText, contactText);

        settingButton.setEnableShadow(false);
        shopButton.setEnableShadow(false);
        contactButton.setEnableShadow(false);

        // Pauses the pulse while the button is held; see PulseTouchListener.
        playButton.setOnTouchListener(new PulseTouchListener());

        e.addTouchSound(R.raw.menu_button_effect, new View[]{playButton});

        playButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        shopButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // After 500ms the logo's width, height and window position are copied, so wordchocoView
        // must already be laid out by then.
        wordchocoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                final ImageView imageView = new ImageView(wordchocoView.getContext());
                imageView.setImageResource(R.drawable.menu_wordchoco);
                // The copy is 1.2 times the logo's size and is placed at the logo's window
                // position, using margins in the content root.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (wordchocoView.getWidth() * 1.2f),
                        (int) (wordchocoView.getHeight() * 1.2f));
                int[] locationInWindow = new int[2];
                wordchocoView.getLocationInWindow(locationInWindow);
                layoutParams.leftMargin = locationInWindow[0];
                layoutParams.topMargin = locationInWindow[1];
                imageView.setLayoutParams(layoutParams);
                rootView.addView(imageView);
                int pivotXType = Animation.RELATIVE_TO_SELF;
                int pivotYType = Animation.RELATIVE_TO_SELF;
                float pivotXValue = 0.5f;
                float pivotYValue = 0.5f;
                ScaleAnimation scaleAnimation;
                // Shrinks the copy from 3x to 1x around its centre over 800ms, speeding up as it
                // goes.
                scaleAnimation = new ScaleAnimation(3.0f, 1.0f, 3.0f, 1.0f, pivotXType, pivotXValue, pivotYType, pivotYValue);
                scaleAnimation.setInterpolator(new AccelerateInterpolator());
                scaleAnimation.setDuration(800L);
                scaleAnimation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The real logo appears only now, and the temporary copy is removed. Below
                        // API 16 the removal is posted to the main looper rather than done inside
                        // this callback.
                        wordchocoView.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT < 16) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    rootView.removeView(imageView);
                                }
                            });
                        } else {
                            rootView.removeView(imageView);
                        }
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                        alphaAnimation.setDuration(500);
                        alphaAnimation.setAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The bird becomes visible as its 500ms fade-in begins.
                                birdView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Each 1500ms cycle rocks the bird to -10, +10 and -10 degrees,
                                // back to 0, and holds 0 for the last step; the cycle repeats
                                // forever.
                                PropertyValuesHolder pvhDeg0 = PropertyValuesHolder.ofFloat(View.ROTATION, 0, -10, 10, -10, 0, 0);
                                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(birdView, pvhDeg0);
                                objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                                objectAnimator.setRepeatMode(ValueAnimator.RESTART);
                                objectAnimator.setDuration(1500);
                                objectAnimator.start();
                                // Kept so onDestroy can cancel the endless wobble.
                                rotateAnimator = objectAnimator;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        birdView.startAnimation(alphaAnimation);

                        // A count of 0 to 6 opens DailyRewardActivity, and 7 or more opens
                        // DailyLotteryActivity; for example, a count of 7 gives the lottery.
                        if (MainActivity.this.showDailyReward) {
                            long daily_reward_count = ConfigPreferences.getInstance().getIntDefault("daily_reward_count");
                            if (daily_reward_count < 7) {
                                startActivity(new Intent(MainActivity.this, DailyRewardActivity.class));
                            } else {
                                startActivity(new Intent(MainActivity.this, DailyLotteryActivity.class));
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imageView.startAnimation(scaleAnimation);
            }
        }, 500);

        // Play button pulse: the width dips to 80% while the height rises to 120%, then both
        // return. They run together over 1500ms with a bounce and repeat forever.
        final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(playButton, "scaleX", 1, 0.8f, 1);
        scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);

        final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(playButton, "scaleY", 1, 1.2f, 1);
        scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(1500);
        animatorSet.setInterpolator(new BounceInterpolator());

        animatorSet.start();

        // Kept for PulseTouchListener, which stops and restarts it, and for onDestroy.
        pulseAnimator = animatorSet;

        refreshGold();

        // The page-show event carries the process id, this activity's toString and the caller
        // stack from newIntent. It includes the duration only when that extra was positive.
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", String.valueOf(Process.myPid()));
        map.put("obj", toString());
        map.put("stack", getIntent().getStringExtra("stack"));
        if (duration > 0) {
            map.put("duration", String.valueOf(duration));
        }
        AnalyticsEvents.trackEventWithParams("event_main_page_show", map);
        // Paired with unregisterListener in onDestroy.
        ConfigPreferences.getInstance().registerListener(this);

        NativeAdManager.loadPlacement(this, 1);
        NativeAdManager.loadPlacement(this, 2);
        NativeAdManager.loadPlacement(this, 3);
    }

    private void refreshGold() {
        goldText.setText(String.valueOf(PlayerProgress.getCoins().getValue()));
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshGold();

        final String gold = PlayerProgress.getCoins().getValue();
        goldText.setText(gold);

        final int score = PlayerProgress.getScore().getValue();
        scoreText.setText(String.valueOf(score));

        GameProgress gameProgress = new GameProgress();
        // Chapter indexes 0 to 4 each pick one of five rank icons; any other value leaves the
        // current icon in place.
        final int maxLevel = gameProgress.getGameData().getChapterIndex();

        switch (maxLevel) {
            case 0:
                rankImage.setImageResource(R.drawable.ic_rank_first);
                break;
            case 1:
                rankImage.setImageResource(R.drawable.ic_rank_second);
                break;
            case 2:
                rankImage.setImageResource(R.drawable.ic_rank_three);
                break;
            case 3:
                rankImage.setImageResource(R.drawable.ic_rank_four);
                break;
            case 4:
                rankImage.setImageResource(R.drawable.ic_rank_five);
                break;
            default:
                break;
        }

        // Re-enables clicks locked by onClick once the screen is back in front.
        clickLocked = false;
    }

    @Override
    protected int getBgmId() {
        return R.raw.bgm_a;
    }

    @Override
    public void onClick(View view) {
        if (clickLocked) return;

        final int id = view.getId();

        if (id == R.id.btn_play) {
            Intent intent = new Intent(MainActivity.this, MainSceneActivity.class);
            intent.putExtra("STAGE_TYPE", "CURRENT_LEVEL");
            startActivity(intent);
            // The menu finishes right after launching the level screen with the CURRENT_LEVEL
            // stage type.
            finishImmediately();
        } else if (id == R.id.btn_menu_setting) {
            AnalyticsEvents.trackShowSettingPage("setting_page_from_home_page");
            Intent intent = new Intent(this, SettingRateUsActivity.class);
            intent.putExtra("setting_page_enter_source", "setting_page_from_home_page");
            startActivity(intent);
        } else if (id == R.id.btn_menu_shop) {
            Intent intent = new Intent(this, BillingActivity.class);
            intent.putExtra("billing_enter_page", "billing_page_from_shop");
            startActivity(intent);
        } else if (id == R.id.main_scene_add) {
            Intent intent = new Intent(this, BillingActivity.class);
            intent.putExtra("billing_enter_page", "billing_page_from_main_scene_add");
            startActivity(intent);
        } else if (id == R.id.btn_menu_contact) {
            UiUtils.sendFeedbackEmail(this);
            AnalyticsEvents.trackBaseEvent("event_main_page_onclick_contact");
        }

        // This is reached for every clicked view, including contact, which starts no activity
        // here. After a feedback email the buttons stay locked until the next onResume.
        clickLocked = true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, QuitGameActivity.class);
        intent.putExtra("from", "main_menu");
        // The quit screen answers on request 100. Only result 102 closes the menu; any other
        // result keeps it open.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100
                && resultCode == 102) {
            finish();
        }
    }

    @Override
    public void onChanged(PreferenceKey<?> key) {
        // Keeps the gold display current when the coin preference changes while the menu is alive.
        if (key.matches("coin")) {
            goldText.setText(PlayerProgress.getCoins().getValue());
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the touch listener, then cancels each animator only if it is running and drops
        // its listeners.
        super.onDestroy();
        playButton.setOnTouchListener(null);
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
            pulseAnimator.removeAllListeners();
        }
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
            rotateAnimator.removeAllListeners();
        }
        ConfigPreferences.getInstance().unregisterListener(this);
    }

    /**
     * Cancels the pulse on touch down and starts it again on up or cancel. Returning false leaves
     * the event unconsumed, so the button still gets its click.
     */
    final class PulseTouchListener implements OnTouchListener {

        private MainActivity activity = MainActivity.this;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                activity.pulseAnimator.cancel();
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                activity.pulseAnimator.start();
            }
            return false;
        }
    }
}
