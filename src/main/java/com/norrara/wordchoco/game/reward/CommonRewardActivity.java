/*
 * Runs the reward screen shown after a level or challenge ends, and routes the player to the main
 * scene or the stage list afterwards. onCreate reads the intent flags, builds the layered medal
 * view and schedules a pre-draw entry animation. That animation slides the score and medal in and
 * counts the points up, and when a challenge's last level is not yet rewarded it also plays a
 * trophy sequence. Only then does showButtons reveal the Next and Rate buttons and unlock back and
 * close. Clicks and back presses go through proceedAfterReward, which either flies a coin burst
 * into the gold counter first or goes straight to a masked exit whose listener starts the next
 * activity. The flags, isExiting and the persisted set of rewarded challenge names are shared
 * state across these callbacks; the set is written back in onDestroy.
 */
package com.norrara.wordchoco.game.reward;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.a.a.e;
import android.support.v4.app.ad;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.ad.NativeAdManager;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.databinding.ActivityCommonRewardBinding;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.feedback.FeedbackRewardActivity;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.game.widget.MultiLayerView;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.CenteredImageSpan;

import java.util.HashSet;
import java.util.Set;

/**
 * 关卡/挑战结束奖励界面
 */
public class CommonRewardActivity extends GameDialogActivity implements
        View.OnClickListener, ConfigPreferences.KeyChangeCallback {
    /**
     * Read from the IS_LAST_LEVEL_OF_CHALLENGE extra. It gates the trophy sequence, the Rate
     * button and the coin flight, always together with isChallengeRewarded().
     */
    boolean isLastLevel = false;
    /**
     * Read from the IS_LAST_CHALLENGE_OF_CHAPTER extra. After a coin flight, or when the reward
     * was already collected, true sends the player to the stage list instead of the main scene.
     */
    boolean isLastChallenge = false;
    /**
     * Read from the IS_ALL_CHAPTER_CLEARED extra. It is only forwarded, inside the result intent
     * built by stageListListener.
     */
    private boolean isAllChapterCleared = false;
    /**
     * When true, the points count-up and score pulse are left out of the entry animation and no
     * points are added.
     */
    boolean wasLevelClearedBefore = false;
    /**
     * True when the activity is rebuilt from saved state. It stops the count-up end listener from
     * adding rewardPoints a second time.
     */
    private boolean isRecreated;
    /**
     * Set by onBackPressed. Routing reads it to choose the stage list over the main scene.
     */
    boolean isBackPressed = false;
    /**
     * Set by the close button, with the same routing effect as isBackPressed.
     */
    boolean isCloseClicked = false;
    /**
     * Guards onBackPressed. setNextEnabled(false, true) in onCreate sets it, so back is ignored
     * during the entry animation. showButtons clears it, and each exit path sets it again.
     */
    private boolean isExiting = false;
    /**
     * Points from the type_points extra; 0 if the extra is absent. They are counted onto the
     * displayed total and added to the point counter.
     */
    int rewardPoints;
    ImageView sumCoinImage;//折叠框的小金币图像
    private ImageView mainSceneAddImage;//主场景的加号图标
    ContinuousAddTextView goldText;//主场景顶部显示的金币数
    /**
     * Runs once the stage-list exit mask finishes. It reports result code 4 with an intent naming
     * StageListActivity and finishes. The extras are attached only when the progress condition
     * holds and both last-level and last-challenge flags are true. For example,
     * wasLevelClearedBefore = true with the save check false skips the progress call and sends no
     * extras.
     */
    private final AnimatorListenerAdapter stageListListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(Animator animation) {
            // whether the game data has already been saved
            boolean isDataSaved = e.isCurrentLevelSaved();
            // Same condition as below: a first clear, or data already saved, both lead to the
            // progress call.
            if (!wasLevelClearedBefore || isDataSaved) {
                // save the current game data
                e.saveNextLevelProgress();
            }

            final Intent intent = new Intent(CommonRewardActivity.this, StageListActivity.class);
            if (!wasLevelClearedBefore || isDataSaved) {
                if (isLastChallenge && isLastLevel) {
                    intent.putExtra("IS_LAST_CHALLENGE_OF_CHAPTER", isLastChallenge);
                    intent.putExtra("IS_ALL_CHAPTER_CLEARED", isAllChapterCleared);
                }
            }

            setResult(4, intent);
            finish();
        }
    };
    /**
     * Runs once the main-scene exit mask finishes. It opens MainSceneActivity for the next level
     * with CLEAR_TOP, so an existing instance below this one is reused and the activities above it
     * are removed.
     */
    private final AnimatorListenerAdapter mainSceneListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(Animator animation) {
            final Intent intent = new Intent(CommonRewardActivity.this, MainSceneActivity.class);
            intent.putExtra("STAGE_TYPE", "NEXT_LEVEL");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    };
    private final AnimatorListenerAdapter mDirectStageListListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(Animator animation) {
            if (!wasLevelClearedBefore) {
                // save the current game data
                e.saveNextLevelProgress();
            }
            startActivity(new Intent(CommonRewardActivity.this, StageListActivity.class));
            finish();
        }
    };
    private final AnimatorListenerAdapter mFiveStarsListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(Animator animation) {
            ConfigPreferences.getInstance().putBoolean2("is_goto_gp_rate_or_email", true);
            UiUtils.openPlayStore(CommonRewardActivity.this);
        }
    };
    ActivityCommonRewardBinding binding;
    /**
     * Posts the delayed navigation that follows the coin burst.
     */
    Handler handler;
    /**
     * Names of challenges whose completion reward was already given. It is loaded from preferences
     * at the end of onCreate and saved in onDestroy.
     */
    private Set<String> rewardedChallenges;
    /**
     * The endless spin of medal layer 0. It is kept in a field so a repeated pre-draw pass and
     * onDestroy can cancel it.
     */
    ObjectAnimator rotateAnimator;
    /**
     * Coins shown on the Next button and added by the coin flight. Only updateNextButtonText sets
     * it, and that runs before showButtons on the unrewarded last-level path, which is the only
     * path that flies coins.
     */
    int coinReward;

    public CommonRewardActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRecreated = savedInstanceState != null;
        // The default result. It holds when the activity finishes by any route other than
        // stageListListener, which sets result code 4.
        setResult(RESULT_CANCELED);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_common_reward);
        handler = new Handler();
        final Intent intent = getIntent();
        if (intent != null) {
            // Each extra is read only if present, so a missing extra leaves the field at its
            // default.
            if (intent.hasExtra("type_points")) {
                rewardPoints = intent.getIntExtra("type_points", 0);
            }

            if (intent.hasExtra("IS_LAST_LEVEL_OF_CHALLENGE")) {
                isLastLevel = intent.getBooleanExtra("IS_LAST_LEVEL_OF_CHALLENGE", false);
            }

            if (intent.hasExtra("IS_LAST_CHALLENGE_OF_CHAPTER")) {
                isLastChallenge = intent.getBooleanExtra("IS_LAST_CHALLENGE_OF_CHAPTER", false);
            }

            if (intent.hasExtra("IS_ALL_CHAPTER_CLEARED")) {
                isAllChapterCleared = intent.getBooleanExtra("IS_ALL_CHAPTER_CLEARED", false);
            }
            if (intent.hasExtra("is_level_cleard_before")) {
                wasLevelClearedBefore = intent.getBooleanExtra("is_level_cleard_before", false);
            }
        }

        // The label starts at the current point total; the count-up later animates from this same
        // value.
        int nCoin = PlayerProgress.getPointCounter().getCoins();
        binding.pointsText.setText(String.valueOf(nCoin));
        binding.close.setOnClickListener(this);
        // Disables close and sets isExiting, so neither close nor back can act until showButtons.
        setNextEnabled(false, true);
        binding.btnNext.setOnClickListener(this);
        binding.btnRate.setOnClickListener(this);
        // After layout, widens Next by 20 dp beyond its measured width so the coin image span
        // later fits.
        UiUtils.addGlobalLayoutListener(binding.btnNext, new Runnable() {
            @Override
            public final void run() {
                ViewGroup.LayoutParams layoutParams = binding.btnNext.getLayoutParams();
                ((RelativeLayout.LayoutParams) layoutParams).width = binding.btnNext.getWidth() +
                        DeviceInfo.dpToPx(CommonRewardActivity.this, 20);
                binding.btnNext.setLayoutParams(layoutParams);
            }
        });

        MultiLayerView mlv = binding.medalView;
        // Layers are added only when the view has none. Their order is relied on later: 0 is the
        // rotating backdrop, 1 the flag back, 2 the medal, 3 the placard.
        if (mlv.getLayerCount() == 0) {
            int canvasSize = DeviceInfo.getCanvasSize(this);
            Rect regionRect = new Rect(0, 0, canvasSize, canvasSize);
            Bitmap bitmap = e.decodeCachedBitmap(this, R.drawable.result_slicing);
            mlv.addLayer(new MultiLayerView.BitmapLayer(regionRect, bitmap));

            int pennantHeight = DeviceInfo.dpToPx(this, 75);
            // A 75 dp band centred vertically, then pushed down 16 dp. With a 600 px canvas and 2
            // px per dp: height 150, top (600 - 150) / 2 + 32 = 257, so the band spans 257 to 407.
            int top = (canvasSize - pennantHeight) / 2 + DeviceInfo.dpToPx(this, 16);
            regionRect = new Rect(0, top, canvasSize, top + pennantHeight);
            bitmap = e.decodeCachedBitmap(this, R.drawable.flag_back);
            mlv.addLayer(new MultiLayerView.BitmapLayer(regionRect, bitmap));

            int medalSize = DeviceInfo.dpToPx(this, 120);
            int left = (canvasSize - medalSize) / 2;
            // A square medal centred on both axes; left doubles as top because the canvas is
            // square. Example: canvas 600, medal 240 gives a rect from 180 to 420.
            regionRect = new Rect(left, left, left + medalSize, left + medalSize);
            //Used to distinguish achievements for each chapter
            final int chapterId = GamePlayPresenter.getInstance().getCurrentChapter();
            bitmap = e.decodeCachedBitmap(this, e.rankMedalImage(chapterId));
            mlv.addLayer(new MultiLayerView.BitmapLayer(regionRect, bitmap));

            // The placard is recomputed with the same formula, so it overlays the flag back
            // exactly.
            pennantHeight = DeviceInfo.dpToPx(this, 75);
            top = (canvasSize - pennantHeight) / 2 + DeviceInfo.dpToPx(this, 16);
            regionRect = new Rect(0, top, canvasSize, top + pennantHeight);
            bitmap = e.decodeCachedBitmap(this, e.nextResultPlacardImage());
            mlv.addLayer(new MultiLayerView.BitmapLayer(regionRect, bitmap));
        }

        View parent = binding.coinBar;
        sumCoinImage = (ImageView) parent.findViewById(R.id.mask_sum_coin);
        goldText = (ContinuousAddTextView) parent.findViewById(R.id.mask_user_gold);
        goldText.setDisabledTouch();
        mainSceneAddImage = (ImageView) parent.findViewById(R.id.main_scene_add);

        // Next stays invisible and Rate gone until the entry animation ends and showButtons
        // reveals them.
        binding.btnNext.setVisibility(View.INVISIBLE);
        binding.btnRate.setVisibility(View.GONE);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, binding.challengeName, binding.pointsText, goldText);

        View rootView = binding.rootLayout;
        // Runs before the first draw, when medalLayout has a measured width to base the start
        // offset on.
        UiUtils.runOnPreDraw(rootView, new Runnable() {
            @Override
            public final void run() {
                Interpolator interpolator = ad.g.a_2.h();
                int canvasSize = UiUtils.getScreenHeight(App.getInstance());
                int containerSize = binding.medalLayout.getWidth();
                // Starts both layouts above the screen. With a screen height of 1920 and a
                // container 600 wide, fromY = -960 - 600 = -1560.
                int fromY = -canvasSize / 2 - containerSize;
                binding.scoreLayout.setTranslationY(fromY);
                binding.medalLayout.setTranslationY(fromY);
                int duration = 500;
                ObjectAnimator scoreAnimator = AnimationHelper.createTranslateYAnimator(binding.scoreLayout, duration,
                        interpolator, null, fromY, 0);
                // Fades the window background from transparent to the mask colour alongside the
                // score slide.
                int endColor = getResources().getColor(R.color.mask_color);
                final View decorView = getWindow().getDecorView();
                ValueAnimator animator = AnimationHelper.createValueAnimator(duration,
                        AnimationHelper.fastOutSlowIn,
                        new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                                decorView.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
                            }
                        }, new Object[]{Color.TRANSPARENT, endColor});
                // Equals fromY, which was just applied to medalLayout.
                float fromValue = binding.medalLayout.getTranslationY();
                ObjectAnimator medalAnimator = AnimationHelper.createTranslateYAnimator(binding.medalLayout, duration,
                        interpolator, null, fromValue, 0);
                // The medal drops only after the score block has finished its 500 ms slide.
                medalAnimator.setStartDelay(duration);

                MultiLayerView mlv = binding.medalView;
                MultiLayerView.Layer layer = mlv.getLayerAt(0);
                // The pivot sits at the layer centre so it spins in place: one turn per 7200 ms,
                // repeated forever, starting after 1200 ms.
                layer.setPivotX(layer.getWidth2() / 2);
                layer.setPivotY(layer.getHeight2() / 2);
                PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat(MultiLayerView.Layer.ROTATION, 0, 360);
                // Cancels a rotation left by an earlier pre-draw pass so two never run at once.
                if (rotateAnimator != null && rotateAnimator.isRunning()) {
                    rotateAnimator.cancel();
                }
                rotateAnimator = AnimationHelper.createPropertyAnimator(layer, 7200, new LinearInterpolator(), pvh);
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                rotateAnimator.setStartDelay(1200);
                rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        // Layers are not views, so each frame must ask the view to redraw.
                        binding.medalView.notifyUpdate();
                    }
                });

                int coinCount = PlayerProgress.getPointCounter().getCoins();
                // Example: 100 points and a reward of 30 make the label run from 100 to 130.
                final int finalCoinCount = coinCount + rewardPoints;
                ValueAnimator countAnimation = ValueAnimator.ofInt(coinCount, finalCoinCount).setDuration(duration);
                countAnimation.setInterpolator(AnimationHelper.fastOutSlowIn);
                countAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        binding.pointsText.setText(String.valueOf((Integer) animation.getAnimatedValue()));
                    }
                });
                countAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Points are added only at the end of the count, only on a first clear,
                        // and never after recreation, so a rebuilt screen cannot pay twice.
                        if (!wasLevelClearedBefore && !isRecreated) {
                            // When the person cleared the level successfully add the coins and save
                            PlayerProgress.getPointCounter().addCoins(rewardPoints);
                        }
                    }
                });
                int scaleDuration = 800;
                ObjectAnimator scaleScore = AnimationHelper.createScaleAnimator(binding.pointsText, scaleDuration,
                        AnimationHelper.defaultInterpolator, new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationStart(Animator animation) {
                                // The pivot is set when the scale starts, because the text width
                                // is known only then; the text grows from its centre to 2x and
                                // settles at 1.2x.
                                binding.pointsText.setPivotX(binding.pointsText.getWidth() / 2);
                                binding.pointsText.setPivotY(binding.pointsText.getHeight() / 2);
                            }
                        }, new float[]{1, 2, 1.2f});
                AnimatorSet animatorSet = new AnimatorSet();
                // Score slide, background fade and medal drop are started together, and the
                // medal's own delay puts it after the score.
                animatorSet.play(scoreAnimator).with(animator).with(medalAnimator);
                // On a first clear, the count-up runs after the medal lands and the score pulse
                // runs after the count.
                if (!wasLevelClearedBefore) {
                    animatorSet.play(countAnimation).after(medalAnimator);
                    animatorSet.play(scaleScore).after(countAnimation);
                }
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        // Bursts stars on the medal once the whole entry sequence has ended.
                        AnimationHelper.playBoomStars(CommonRewardActivity.this, binding.medalLayout);
                        if (isLastLevel) {
                            // Takes the trophy path only for an unrewarded last level; every other
                            // case reveals the buttons at once.
                            if (!isChallengeRewarded()) {
                                int currentChapter = GamePlayPresenter.getInstance().getCurrentChapter();
                                int currentChallenge = GamePlayPresenter.getInstance().getCurrentChallenge();
                                // Ensures the rate text is built while the button is still
                                // invisible; showButtons decides later whether it appears.
                                if (currentChapter >= 0 && currentChallenge >= 0) {
                                    showRateButton();
                                }
                                playTrophyAnimation(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // Next gets its coin text only after the trophy sequence,
                                        // just before the buttons appear.
                                        updateNextButtonText();
                                        showButtons();
                                    }
                                });
                            } else {
                                showButtons();
                            }
                        } else {
                            showButtons();
                        }
                    }
                });
                // The rotation stays outside the set: an infinitely repeating child would keep the
                // set from ever ending, and its end listener would never run.
                animatorSet.start();
                rotateAnimator.start();
            }
        });

        // 设置金币布局大小
        int screenHeight = UiUtils.getScreenHeight(this);
        // Subtracts a soft navigation bar so the sizes below are based on the usable height.
        if (UiUtils.hasSoftNavigationBar(this)) {
            screenHeight -= UiUtils.getNavigationBarHeight(this);
        }
        final float widthMargin = 0.06f;
        // 6% of the usable height. Example: 1800 px gives a 108 px square for the coin and plus
        // icons and the same side padding for the gold text.
        int margin = (int) (widthMargin * screenHeight);
        final View mCoinContainer = findViewById(R.id.mask_sum_coin);
        UiUtils.runOnLayout(mCoinContainer, margin, margin);
        final View mAdd = findViewById(R.id.main_scene_add);
        UiUtils.runOnLayout(mAdd, margin, margin);
        final double goldTextHeightRatio = 0.040625;
        // The gold text is 0.040625 of the usable height; at 1800 px that is (int) 73.125 = 73.
        UiUtils.runOnLayout(findViewById(R.id.mask_user_gold), -1, (int) (goldTextHeightRatio * screenHeight));
        findViewById(R.id.mask_user_gold).setPadding(margin, 0, margin, 0);
        // Shows the gold counter, which is separate from the point counter animated above.
        goldText.setText(String.valueOf(PlayerProgress.getGoldCounter().getCoins()));


        // 等级data
        int chapter = GamePlayPresenter.getInstance().getCurrentChapter();
        int challenge = GamePlayPresenter.getInstance().getCurrentChallenge();
        int level = GamePlayPresenter.getInstance().getCurrentChallenge();
        GameDataManager.GameData gameData = new GameDataManager.GameData(chapter, challenge, level);
        String type = gameData.getChallengeName();
        binding.challengeName.setText(type);
        // The points text and its label use a colour chosen from the chapter.
        int color = e.rankPointColor(chapter);
        binding.pointsText.setTextColor(getResources().getColor(color));
        binding.pointsLabel.setTextColor(getResources().getColor(color));
        // 奖励xxx pack
        String rewardPackName = type + " Pack";
        binding.rewardPackText.setText(rewardPackName);
        binding.rewardPackText.setTextColor(getResources().getColor(R.color.daily_reward));

        rewardedChallenges = ConfigPreferences.getInstance().getStringSetDefault("has_get_challenge_reward");

        //play the level-up sound
        SoundManager.getInstance().playEffect(this, R.raw.level_up);

        // From here until onDestroy, changes to the "coin" preference refresh the gold text
        // through onChanged.
        ConfigPreferences.getInstance().registerListener(this);


    }

    /**
     * Builds the trophy layers once, then plays the sequence described below and returns the
     * started set. The flag dips 0-400 ms. During 400-800 ms the medal shrinks and flies, while
     * the flag rises. The completed label runs 900-1300 ms because of its 500 ms delay. The trophy
     * fill runs 800-1200 ms, and the pulse and stamp run 1200-1600 ms. The caller's listener fires
     * when the set ends. It relies on medalView already having four layers.
     */
    private Animator playTrophyAnimation(AnimatorListenerAdapter listener) {
        MultiLayerView trophyView = binding.trophyView;
        // Layer 0 is the empty trophy and layer 1 the fill, which starts fully transparent; both
        // share one 120 dp square centred horizontally at the top.
        if (trophyView.getLayerCount() == 0) {
            int canvasSize = DeviceInfo.getCanvasSize(this);
            int trophySize = DeviceInfo.dpToPx(this, 120);
            int left = (canvasSize - trophySize) / 2;
            Rect trophyRect = new Rect(left, 0, left + trophySize, trophySize);
            Bitmap trophy = e.decodeCachedBitmap(this, R.drawable.trophy);
            trophyView.addLayer(new MultiLayerView.BitmapLayer(trophyRect, trophy));
            Bitmap trophyFill = e.decodeCachedBitmap(this, R.drawable.trophy_fill);
            MultiLayerView.BitmapLayer fillLayer = new MultiLayerView.BitmapLayer(trophyRect, trophyFill);
            fillLayer.setAlpha(0.0F);
            trophyView.addLayer(fillLayer);
        }
        Interpolator interpolator = ad.g.a_2.h();
        Rect targetRect = new Rect();
        UiUtils.getViewLocation(binding.medalTarget, targetRect);
        Rect medalRect = new Rect();
        UiUtils.getViewLocation(binding.medalLayout, medalRect);
        // The medal flies to a point 20 dp up and left of medalTarget. With 2 px per dp, a target
        // at (300, 200) and the medal at (100, 500): target (260, 160), offset (160, -340).
        int targetX = targetRect.left - DeviceInfo.dpToPx(this, 20);
        int targetY = targetRect.top - DeviceInfo.dpToPx(this, 20);
        int offsetX = targetX - medalRect.left;
        int offsetY = targetY - medalRect.top;

        // shrink the medal and move it to its target
        PropertyValuesHolder shrinkX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0F, 0.5F);
        PropertyValuesHolder shrinkY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0F, 0.5F);
        // The medal halves in size while it moves. X decelerates and Y accelerates, so the path
        // curves rather than running straight.
        ObjectAnimator shrinkAnimator = AnimationHelper.createPropertyAnimator(binding.medalLayout, 400,
                interpolator, new PropertyValuesHolder[]{shrinkX, shrinkY});
        ObjectAnimator moveXAnimator = AnimationHelper.createTranslateXAnimator(binding.medalLayout, 400,
                AnimationHelper.decelerateInterpolator, new float[]{0.0F, offsetX});
        ObjectAnimator moveYAnimator = AnimationHelper.createTranslateYAnimator(binding.medalLayout, 400,
                AnimationHelper.accelerateInterpolator, null, 0.0F, offsetY);

        PropertyValuesHolder completedAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.2F, 1.0F);
        PropertyValuesHolder completedScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.3F, 1.0F);
        PropertyValuesHolder completedScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.3F, 1.0F);
        ObjectAnimator completedAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.completedLabel,
                completedAlpha, completedScaleX, completedScaleY).setDuration(400L);
        completedAnimator.setInterpolator(AnimationHelper.defaultInterpolator);
        completedAnimator.setStartDelay(500L);
        completedAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                // Alpha is forced to 0 and the label shown only when the delayed start fires, so
                // it never flashes visible during the delay.
                binding.completedLabel.setAlpha(0.0F);
                binding.completedLabel.setVisibility(View.VISIBLE);
                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.completed);
            }
        });

        // move the flag layers down and back up
        final MultiLayerView.Layer flagBackLayer = binding.medalView.getLayerAt(1);
        final MultiLayerView.Layer placardLayer = binding.medalView.getLayerAt(3);
        float flagOffset = DeviceInfo.dpToPx(this, 30);
        // Both the flag back and the placard dip 30 dp from the flag's current offset and return,
        // and one listener writes the same value to both layers.
        int flagTop = flagBackLayer.getTranslationY();
        ValueAnimator.AnimatorUpdateListener flagUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // The animated float is truncated to whole pixels before it is applied.
                int top = (int) ((Float) animation.getAnimatedValue()).floatValue();
                flagBackLayer.setTranslationY(top);
                placardLayer.setTranslationY(top);
                binding.medalView.notifyUpdate();
            }
        };
        ValueAnimator flagDownAnimator = ValueAnimator.ofFloat(flagTop, flagTop + flagOffset).setDuration(400L);
        flagDownAnimator.setInterpolator(AnimationHelper.accelerateInterpolator);
        flagDownAnimator.addUpdateListener(flagUpdateListener);
        ValueAnimator flagUpAnimator = ValueAnimator.ofFloat(flagOffset + flagTop, flagTop).setDuration(400L);
        flagUpAnimator.setInterpolator(interpolator);
        flagUpAnimator.addUpdateListener(flagUpdateListener);

        // fade the filled trophy in over the empty one
        final MultiLayerView.Layer emptyTrophyLayer = binding.trophyView.getLayerAt(0);
        MultiLayerView.Layer filledTrophyLayer = binding.trophyView.getLayerAt(1);
        ObjectAnimator fillAnimator = ObjectAnimator.ofPropertyValuesHolder(filledTrophyLayer,
                PropertyValuesHolder.ofFloat(MultiLayerView.Layer.ALPHA, 0.0F, 1.0F)).setDuration(400L);
        fillAnimator.setInterpolator(AnimationHelper.fastOutSlowIn);
        fillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The empty trophy gets 1 minus the fill's alpha, so the two crossfade: at 0.25
                // fill the empty layer is 0.75.
                emptyTrophyLayer.setAlpha(1.0F - value);
                binding.trophyView.notifyUpdate();
            }
        });

        PropertyValuesHolder pulseY = PropertyValuesHolder.ofFloat(MultiLayerView.Layer.SCALE_Y, 1.0F, 1.2F, 1.0F);
        PropertyValuesHolder pulseX = PropertyValuesHolder.ofFloat(MultiLayerView.Layer.SCALE_X, 1.0F, 1.2F, 1.0F);
        // The pulse grows to 1.2x and back around the fill layer's centre.
        filledTrophyLayer.setPivotX(filledTrophyLayer.getWidth2() / 2);
        filledTrophyLayer.setPivotY(filledTrophyLayer.getHeight2() / 2);
        ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(filledTrophyLayer, pulseY, pulseX)
                .setDuration(400L);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                binding.trophyView.notifyUpdate();
            }
        });
        pulseAnimator.setInterpolator(interpolator);

        PropertyValuesHolder stampAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.3F, 1.0F);
        // The stamp drops from 5x size to 1x while fading in from 0.3, which reads as a stamp
        // landing.
        PropertyValuesHolder stampScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 5.0F, 1.0F);
        PropertyValuesHolder stampScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 5.0F, 1.0F);
        ObjectAnimator stampAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.stampView,
                stampAlpha, stampScaleY, stampScaleX).setDuration(400L);
        stampAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                binding.stampView.setAlpha(0.0F);
                binding.stampView.setVisibility(View.VISIBLE);
            }
        });
        stampAnimator.setInterpolator(interpolator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shrinkAnimator).with(moveXAnimator).with(moveYAnimator).with(completedAnimator)
                .after(flagDownAnimator);
        animatorSet.play(flagUpAnimator).after(flagDownAnimator);
        animatorSet.play(fillAnimator).after(flagUpAnimator);
        animatorSet.play(pulseAnimator).with(stampAnimator).after(fillAnimator);
        // The caller's listener is attached to the whole set, so it fires after the final pulse
        // and stamp.
        animatorSet.addListener(listener);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Keeps Rate invisible but laid out. When the rate prompt applies, it builds the text as the
     * rate string plus "+ 250" and puts a quarter-size coin image over the space after "+".
     * Example: a rate string of length 4 gives "Rate+ 250", and the span covers index 5, the
     * space. Once Next is laid out, it copies Next's width onto Rate.
     */
    private void showRateButton() {
        binding.btnRate.setVisibility(View.INVISIBLE);

        if (shouldShowRateDialog()) {
            int NUMBER_OF_RATE_COIN = 250;
            String rateText = "+ " + NUMBER_OF_RATE_COIN;
            final SpannableString ss = new SpannableString(getResources().
                    getString(R.string.rate) + rateText);
            Drawable drawable = getResources().getDrawable(R.drawable.coin);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 4, drawable.getIntrinsicHeight() / 4);
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable, 1);
            final int start = getResources().getString(R.string.rate).length();
            ss.setSpan(imageSpan, start + 1, start + 1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.btnRate.setText(ss);

            UiUtils.addGlobalLayoutListener(binding.btnNext, new Runnable() {
                @Override
                public final void run() {
                    ViewGroup.LayoutParams layoutParams = binding.btnRate.getLayoutParams();
                    ((RelativeLayout.LayoutParams) layoutParams).width = binding.btnNext.getWidth();
                    binding.btnRate.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Looks up the challenge's rewardCoins by name, stores it in coinReward and sets Next to the
     * guide string plus "+ " and that number. The coin image covers the space after "+": with a
     * guide string of length 4 and 50 coins the text is "Next+ 50" and the span is index 5.
     */
    private void updateNextButtonText() {
        int chapter = GamePlayPresenter.getInstance().getCurrentChapter();
        int challenge = GamePlayPresenter.getInstance().getCurrentChallenge();
        int level = GamePlayPresenter.getInstance().getCurrentLevel();
        String challengeName = new GameDataManager.GameData(chapter, challenge, level).getChallengeName();
        coinReward = GameDataProvider.getInstance().getChallengeInfo(challengeName).rewardCoins;
        final SpannableString ss = new SpannableString(getResources().getString(R.string.guide_next)
                + "+ " + String.valueOf(coinReward));
        Drawable drawable = getResources().getDrawable(R.drawable.coin);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 4, drawable.getIntrinsicHeight() / 4);
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable, 1);
        final int start = getResources().getString(R.string.guide_next).length() + 1;
        ss.setSpan(imageSpan, start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.btnNext.setText(ss);
    }

    /**
     * Shows a native ad and pops Next, and Rate when allowed, from scale 0 through 1.3 to 1 over
     * 500 ms. Otherwise Rate is removed from layout. Finally it enables close and clears isExiting
     * so back becomes active.
     */
    private void showButtons() {
        NativeAdManager.showAd(this, 1);
        binding.btnNext.setVisibility(View.VISIBLE);
        if (shouldShowRateDialog()) {
            binding.btnRate.setVisibility(View.VISIBLE);
            AnimationHelper.createScaleAnimator(binding.btnRate, 500, AnimationHelper.decelerateInterpolator, null,
                    new float[]{0.0F, 1.3F, 1.0F}).start();
        } else {
            binding.btnRate.setVisibility(View.GONE);
        }
        AnimationHelper.createScaleAnimator(binding.btnNext, 500, AnimationHelper.decelerateInterpolator, null,
                new float[]{0.0F, 1.3F, 1.0F}).start();
        setNextEnabled(true, false);
    }

    /**
     * Sends an analytics event for the shown result: chapter, challenge, level, the loaded level's
     * hint, the gold score and the play counter cursor, each as a string, plus an empty last
     * field. Both navigation methods call it before the exit mask.
     */
    private static void reportRewardEvent() {
        int chapter = GamePlayPresenter.getInstance().getCurrentChapter();
        int challenge = GamePlayPresenter.getInstance().getCurrentChallenge();
        int level = GamePlayPresenter.getInstance().getCurrentLevel();
        GameDataManager.GameData gameData = new GameDataManager.GameData(chapter, challenge, level);
        String answer = GameDataManager.getInstance().loadLevel(gameData.getChapterName(),
                gameData.getChallengeName(), gameData.getLevelIndex()).getHint();
        int score = PlayerProgress.getGoldCounter().getScore();
        int playCount = PlayerProgress.getPlayCounter().getCursor();
        AnalyticsEvents.trackShowLevelResult(String.valueOf(chapter), String.valueOf(challenge), String.valueOf(level), answer,
                String.valueOf(score), String.valueOf(playCount), "");
    }

    /**
     * True only if the player has not already gone to rate or email, this is a challenge's last
     * level, its reward is not yet recorded, and the current chapter and challenge are both
     * non-negative.
     */
    final boolean shouldShowRateDialog() {
        return !ConfigPreferences.getInstance().getBooleanDefault("is_goto_gp_rate_or_email")
                && isLastLevel && !isChallengeRewarded()
                && GamePlayPresenter.getInstance().getCurrentChapter() >= 0
                && GamePlayPresenter.getInstance().getCurrentChallenge() >= 0
                ;

    }

    /**
     * Shared routing for Next and back. An unrewarded last level flies coins first and then routes
     * itself. A rewarded last level goes to the stage list only for the chapter's last challenge,
     * whatever key was used. Any other level goes to the stage list after back or close, and to
     * the main scene otherwise.
     */
    private void proceedAfterReward() {
        if (isLastLevel) {
            if (!isChallengeRewarded()) {
                flyCoinToGold();
            } else {
                if (isLastChallenge) {
                    goToStageList();
                } else {
                    goToMainScene();
                }
            }
        } else {
            if (isBackPressed || isCloseClicked) {
                // 返回键或关闭按钮时回到关卡列表
                goToStageList();
            } else {
                goToMainScene();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes gold on every return, since another screen may have changed it.
        goldText.setText(String.valueOf(PlayerProgress.getGoldCounter().getCoins()));
        // After the player has left for rating and has not yet claimed the feedback coins, each
        // resume re-enables Next and close and opens the feedback reward screen.
        if (ConfigPreferences.getInstance().getBooleanDefault("is_goto_gp_rate_or_email")
                && !ConfigPreferences.getInstance().getBooleanDefault("has_get_feedback_reward_coins")) {
            binding.btnNext.setEnableTouch(true);
            binding.close.setEnableTouch(true);
            // Go feedback
            startActivity(new Intent(this, FeedbackRewardActivity.class));
        }

        // Once rating has been started, the Rate button is removed for good.
        if (ConfigPreferences.getInstance().getBooleanDefault("is_goto_gp_rate_or_email")) {
            binding.btnRate.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the endless rotation so its update listener stops redrawing after the activity is
        // gone.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator.removeAllListeners();
        }

        // The challenge is marked as rewarded only here, so isChallengeRewarded() stays false for
        // the whole life of the screen that paid it.
        if (isLastLevel && !isChallengeRewarded()) {
            // A copy is written: the platform skips a commit of the same set object it holds.
            rewardedChallenges = new HashSet<>(rewardedChallenges);
            rewardedChallenges.add(e.nextLevelChallengeName());
            ConfigPreferences.getInstance().putStringSet2("has_get_challenge_reward", rewardedChallenges);
        }
        ConfigPreferences.getInstance().unregisterListener(this);
    }

    /**
     * Blocks repeat taps on Next and close while an exit is running.
     */
    private void disableRewardButtons() {
        binding.btnNext.setEnableTouch(false);
        binding.close.setEnableTouch(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Locks the buttons and sets isExiting before routing so back cannot start a second
            // exit.
            case R.id.btn_next:
                disableCoinButton();
                disableRewardButtons();
                isExiting = true;
                proceedAfterReward();
                break;
            case R.id.btn_rate:
                disableCoinButton();
                disableRewardButtons();
                AnalyticsEvents.trackClickRate();
                // Records the choice before opening the store; onResume reacts to the flag when
                // the player comes back.
                ConfigPreferences.getInstance().putBoolean2("is_goto_gp_rate_or_email", true);
                UiUtils.openPlayStore(CommonRewardActivity.this);
                break;

            case R.id.close:
                disableRewardButtons();
                disableCoinButton();
                // Set before routing so the coin flight, when one runs, ends on the stage list.
                isCloseClicked = true;
                isExiting = true;
                if (isLastLevel) {
                    if (!isChallengeRewarded()) {
                        flyCoinToGold();
                    } else {
                        goToStageList();
                    }
                } else {
                    goToStageList();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Touch is locked only while Rate is visible; a hidden or removed Rate is left as is.
     */
    private void disableCoinButton() {
        if (binding.btnRate != null && binding.btnRate.getVisibility() == View.VISIBLE) {
            binding.btnRate.setEnableTouch(false);
        }
    }

    /**
     * True when the set holds the name returned by nextLevelChallengeName() on e. If the set was
     * never loaded, it is replaced by an empty set and the answer is false.
     */
    public final boolean isChallengeRewarded() {
        String currentGameInfo = e.nextLevelChallengeName();
        if (rewardedChallenges == null) {
            rewardedChallenges = new HashSet<>();
        }
        return rewardedChallenges.contains(currentGameInfo);
    }

    /**
     * Hides the coin bar views so they vanish under the mask, reports the result, and leaves
     * through mainSceneListener once the mask ends.
     */
    final void goToMainScene() {
        reportRewardEvent();
        sumCoinImage.setVisibility(View.INVISIBLE);
        mainSceneAddImage.setVisibility(View.INVISIBLE);
        goldText.setVisibility(View.INVISIBLE);
        AnimationHelper.hideWithMask(this, binding.rootLayout, mainSceneListener);
    }

    /**
     * Same as goToMainScene but ends in stageListListener, which also sets the activity result.
     */
    final void goToStageList() {
        reportRewardEvent();
        sumCoinImage.setVisibility(View.INVISIBLE);
        mainSceneAddImage.setVisibility(View.INVISIBLE);
        goldText.setVisibility(View.INVISIBLE);
        AnimationHelper.hideWithMask(this, binding.rootLayout, stageListListener);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the entry animation runs or another exit is in progress;
        // otherwise it routes like Next, with isBackPressed set.
        if (!isExiting) {
            isExiting = true;
            isBackPressed = true;
            disableRewardButtons();
            proceedAfterReward();
        }
    }

    /**
     * Places the reward coin centred on Next, 10 dp to the right, and bursts coins from there into
     * the small gold coin icon. When the burst ends, it passes goldText and coinReward to
     * addCoinsTo on e and plays the gold sound. After 500 ms it sets show_main_scene_coins and
     * routes: to the stage list for the last challenge, back or close, and to the main scene
     * otherwise.
     */
    private void flyCoinToGold() {
        int[] centeredLocation = AnimationHelper.getCenteredLocation(binding.rewardCoin, binding.btnNext);
        binding.rewardCoin.setX(centeredLocation[0] + UiUtils.dipToPx(CommonRewardActivity.this, 10));
        binding.rewardCoin.setY(centeredLocation[1]);
        RectF fromRect = new RectF();
        UiUtils.getViewLocation(binding.rewardCoin, fromRect);

        RectF coinRect = new RectF();
        UiUtils.getViewLocation(sumCoinImage, coinRect);

        Bitmap bitmap = e.decodeCachedBitmap(CommonRewardActivity.this, R.drawable.reward_coin);
        AnimationHelper.playBurstAnimation(CommonRewardActivity.this, fromRect, coinRect,
                bitmap,
                new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        AnimationHelper.playSmallBoomStars(CommonRewardActivity.this, sumCoinImage);
                        e.addCoinsTo(goldText, coinReward);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                ConfigPreferences.getInstance().putBoolean2("show_main_scene_coins", true);

                                if (isLastChallenge || isBackPressed || isCloseClicked) {
                                    // 章节最后一个挑战、返回键或关闭按钮时回到关卡列表
                                    goToStageList();
                                } else {
                                    goToMainScene();
                                }

                            }
                        }, 500);

                        //play the gold coin sound
                        SoundManager.getInstance().playEffect(App.getInstance(), R.raw.gold);
                    }
                });
    }

    /**
     * Enables or disables close and writes dontExit straight into isExiting. onCreate calls it
     * with (false, true) to lock the screen, and showButtons with (true, false) to unlock it.
     */
    final void setNextEnabled(boolean enable, boolean dontExit) {
        binding.close.setEnableTouch(enable);
        this.isExiting = dontExit;
    }

    @Override
    public final void onChanged(ConfigPreferences.PreferenceKey<?> preferenceKey) {
        // Refreshes the gold text when the "coin" preference changes.
        if (preferenceKey.matches("coin")) {
            goldText.setText(String.valueOf(PlayerProgress.getGoldCounter().getCoins()));
        }
    }


}
