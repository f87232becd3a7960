/*
 * Shows a reward dialog after a special level and then leaves for either the stage list or the
 * main scene. onCreate reads the bird multiplier, points and an already-cleared flag from the
 * intent, fills the views, and on first draw starts playEnterAnimation. When the level was not
 * cleared before, that animation counts the points up and then chains pop-in steps that build a
 * bird × multiplier = coins equation. The last step shows the next button and enables input. A
 * click or back press flies coins to the gold counter, waits, then runs an exit method whose hide
 * animation hands off to one of two listeners that credit coins and start the next screen. The
 * flags levelClearedBefore and actionInProgress are shared across all these steps.
 */
package com.norrara.wordchoco.game.reward.speciallevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.a.a.e;
import android.support.v4.app.ad;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.ad.NativeAdManager;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.ScaleUpButtonView;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.reward.ContinuousAddTextView;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.reward.widget.autofittext.AutofitTextView;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.game.widget.MultiLayerView;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.CenteredImageSpan;

public class SpecialLevelRewardActivity extends GameDialogActivity implements View.OnClickListener {

    // constants
    private static final int DEFAULT_E_RANK_BIRD = 5;
    /**
     * Coins per unit of birdType; with the default multiplier of 5 the reward is 5 * 35 = 175
     * coins.
     */
    private static final int COINS_PER_BIRD = 35;
    /**
     * Flat bonus added on top of rewardCoins whenever coins are credited or the final score is
     * reported, e.g. 175 + 125 = 300.
     */
    private static final int BONUS_LEVEL_GOLDS = 125;

    ConstraintLayout rootLayout;
    private FrameLayout container;
    ScaleUpButtonView closeButton;
    MainSceneStrokeTextView nextButton;
    // reward info UI
    private FrameLayout coinMaskLayout;
    private ContinuousAddTextView userGoldText;
    private ImageView sumCoinImage;
    ImageView birdImage;
    ImageView symbolImage;
    TextView multipleText;
    TextView equalText;
    ImageView coinImage;
    TextView totalCoinText;
    // points earned UI
    FrameLayout pointLayout;
    MultiLayerView pointImages;
    AutofitTextView pointText;
    private TextView pointDescText;
    private TextView titleText;
    FrameLayout paperLayout;


    private int birdType = DEFAULT_E_RANK_BIRD;
    int pointsGained;
    private int rewardCoins;
    // if the level have been cleared, we will not give reward again
    boolean levelClearedBefore = false;
    /**
     * True when onCreate got a saved state, so the points credit at the end of the count-up is
     * skipped on a recreated instance.
     */
    private boolean isRecreated;

    /**
     * Starts true in onCreate and turns false only when the next button has finished appearing;
     * onBackPressed does nothing while it is true and sets it again before exiting.
     */
    boolean actionInProgress = false;

    // rotation of the background layer
    ObjectAnimator rotateAnimator;

    /**
     * Created at the end of onCreate and used by flyCoinsAndExit to delay the exit; input is only
     * enabled after onCreate, so it is set before any exit path can use it.
     */
    Handler handler;

    // listeners
    private AnimatorListenerAdapter stageListListener = new AnimatorListenerAdapter() {
        // Runs when the hide animation from exitToStageList ends. It credits rewardCoins plus the
        // bonus when the level was not cleared before or when the check on e reports true, then
        // opens the stage list for the presenter's current chapter, challenge and level. Unlike
        // mainSceneListener it does not call finish().
        @Override
        public void onAnimationEnd(Animator animation) {
            boolean gameDataSaved = e.isCurrentLevelSaved();

            if (!levelClearedBefore || gameDataSaved) {
                // update game data and user gold
                e.saveNextLevelProgress();
                int addValue = rewardCoins + BONUS_LEVEL_GOLDS;
                e.addCoinsTo(userGoldText, addValue);
            }

            // exit to stage list
            GamePlayPresenter presenter = GamePlayPresenter.getInstance();
            GameDataManager.GameData gameData = new GameDataManager.GameData(
                    presenter.getCurrentChapter(), presenter.getCurrentChallenge(), presenter.getCurrentLevel());
            Intent intent = StageListActivity.createIntent(SpecialLevelRewardActivity.this, gameData, presenter.isSpecialKeyAvailable());
            startActivity(intent);
        }
    };

    private AnimatorListenerAdapter mainSceneListener = new AnimatorListenerAdapter() {
        // Runs when the hide animation from exitToMainScene ends. It credits rewardCoins plus the
        // bonus only on a first clear, then returns to MainSceneActivity with a NEXT_LEVEL stage
        // type and finishes this activity.
        @Override
        public void onAnimationEnd(Animator animation) {
            if (!levelClearedBefore) {
                // update user gold
                int addValue = rewardCoins + BONUS_LEVEL_GOLDS;
                e.addCoinsTo(userGoldText, addValue);
            }

            // exit to main scene
            Intent intent = new Intent(SpecialLevelRewardActivity.this, MainSceneActivity.class);
            intent.putExtra("STAGE_TYPE", "NEXT_LEVEL");
            // use the old instance
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Reads the intent extras, looks up and prepares every view, builds the point badge layers,
     * binds the reward numbers, and schedules the enter animation for the first pre-draw so it can
     * use measured sizes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, for example after a
        // configuration change.
        isRecreated = savedInstanceState != null;

        setContentView(R.layout.activity_surprise_reward);

        Intent intent = getIntent();
        if (intent != null) {
            // Each extra is read only when present, so missing keys keep the field defaults: bird
            // 5, points 0, not cleared.
            if (intent.hasExtra("type_bird")) {
                birdType = intent.getIntExtra("type_bird", DEFAULT_E_RANK_BIRD);
            }
            if (intent.hasExtra("type_points")) {
                pointsGained = intent.getIntExtra("type_points", 0);
            }
            if (intent.hasExtra("is_level_cleard_before")) {
                levelClearedBefore = intent.getBooleanExtra("is_level_cleard_before", false);
            }
        }

        rootLayout = (ConstraintLayout) findViewById(R.id.root_layout);
        container = (FrameLayout) findViewById(R.id.container);
        AnimationHelper.showWithMask(this, container, null);

        // init components
        closeButton = (ScaleUpButtonView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        // next button has sound
        nextButton = (MainSceneStrokeTextView) findViewById(R.id.btn_next);
        e.addTouchSound(R.raw.gold, new View[]{nextButton});
        nextButton.setOnClickListener(this);

        // lock the buttons since we will manually enable them later
        lockButtons();
        // Both buttons stay locked, and back is ignored, until showNextButton finishes its
        // animation.
        actionInProgress = true;

        // widen the next button once it is laid out
        nextButton.setVisibility(View.INVISIBLE);
        // Runs after layout, when nextButton.getWidth() is known, and widens the button by 20dp;
        // for example a 200px button becomes 240px when 20dp is 40px.
        UiUtils.addGlobalLayoutListener(nextButton, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nextButton.getLayoutParams();
                params.width = nextButton.getWidth() + DeviceInfo.dpToPx(SpecialLevelRewardActivity.this, 20);
                nextButton.setLayoutParams(params);
            }
        });

        userGoldText = (ContinuousAddTextView) findViewById(R.id.mask_user_gold);
        userGoldText.setDisabledTouch();
        sumCoinImage = (ImageView) findViewById(R.id.mask_sum_coin);

        // userAdd is only sized later by runOnLayout together with the gold icon.
        View userAdd = findViewById(R.id.main_scene_add);
        findViewById(R.id.img_mask);

        // init UI
        birdImage = (ImageView) findViewById(R.id.img_bird);
        // Every part of the equation starts invisible; the show* chain reveals them one at a time.
        birdImage.setVisibility(View.INVISIBLE);

        symbolImage = (ImageView) findViewById(R.id.img_symbol);
        symbolImage.setVisibility(View.INVISIBLE);

        // tint the symbol background
        symbolImage.getBackground().mutate().setColorFilter(
                getResources().getColor(R.color.daily_reward),
                PorterDuff.Mode.SRC_IN);

        multipleText = (TextView) findViewById(R.id.img_multiple);
        multipleText.setVisibility(View.INVISIBLE);

        equalText = (TextView) findViewById(R.id.img_equal);
        equalText.setVisibility(View.INVISIBLE);

        coinImage = (ImageView) findViewById(R.id.img_coin);
        coinImage.setVisibility(View.INVISIBLE);

        totalCoinText = (TextView) findViewById(R.id.img_total_coin);
        totalCoinText.setVisibility(View.INVISIBLE);

        paperLayout = (FrameLayout) findViewById(R.id.ly_paper);

        pointLayout = (FrameLayout) findViewById(R.id.layout_point);
        titleText = (TextView) findViewById(R.id.title);
        pointText = (AutofitTextView) findViewById(R.id.tv_point);
        pointDescText = (TextView) findViewById(R.id.tv_point_desc);

        // build layered images
        pointImages = (MultiLayerView) findViewById(R.id.point_images);
        MultiLayerView layerView = pointImages;
        // Layers are built only when the view has none, so they are not stacked twice. Layer 0
        // must be the background, because playEnterAnimation rotates getLayerAt(0).
        if (layerView.getLayerCount() == 0) {
            final int canvasSize = DeviceInfo.getCanvasSize(this);
            // add background
            Rect bgRect = new Rect(0, 0, canvasSize, canvasSize);
            Bitmap bgBitmap = e.decodeCachedBitmap(this, R.drawable.result_slicing);
            MultiLayerView.BitmapLayer bgLayer = new MultiLayerView.BitmapLayer(bgRect, bgBitmap);
            layerView.addLayer(bgLayer);

            // add flag back
            final int starWidth = DeviceInfo.dpToPx(this, 75);
            final int starHeight = starWidth;
            // Pushes the band 16dp below vertical centre; with a 600px canvas, 75dp = 150px and
            // 16dp = 32px, starTop = 32 + (600 - 150) / 2 = 257.
            final int starTop = DeviceInfo.dpToPx(this, 16) +
                    (canvasSize - starHeight) / 2;
            Rect starRect = new Rect(0, starTop, canvasSize, starTop + starHeight);
            Bitmap starBitmap = e.decodeCachedBitmap(this, R.drawable.flag_back);
            MultiLayerView.BitmapLayer starLayer = new MultiLayerView.BitmapLayer(starRect, starBitmap);
            layerView.addLayer(starLayer);

            // add medal
            final int medalWidth = DeviceInfo.dpToPx(this, 120);
            final int medalHeight = medalWidth;
            // Centres the square medal on both axes by reusing the left offset as the top; a 600px
            // canvas with a 240px medal gives the rect 180,180 to 420,420.
            final int medalLeft = (canvasSize - medalWidth) / 2;
            final int medalTop = medalLeft;
            Rect medalIconRect = new Rect(
                    medalLeft, medalTop, medalLeft + medalWidth, medalTop + medalHeight);
            Bitmap medalBitmap = e.decodeCachedBitmap(this,
                    e.rankMedalImage(GamePlayPresenter.getInstance().getCurrentChapter()));
            MultiLayerView.BitmapLayer medalLayer = new MultiLayerView.BitmapLayer(
                    medalIconRect, medalBitmap);
            layerView.addLayer(medalLayer);

            // add placard icon
            final int placardWidth = DeviceInfo.dpToPx(this, 75);
            final int placardHeight = placardWidth;
            // Uses the same band as the flag-back layer so the placard sits over it, with the full
            // canvas width.
            final int placardTop = DeviceInfo.dpToPx(this, 16) +
                    (canvasSize - placardHeight) / 2;
            Rect placardRect = new Rect(0, placardTop, canvasSize, placardTop + placardHeight);
            Bitmap placardBitmap = e.decodeCachedBitmap(this, e.nextResultPlacardImage());
            MultiLayerView.BitmapLayer placardLayer = new MultiLayerView.BitmapLayer(placardRect, placardBitmap);
            layerView.addLayer(placardLayer);
        }

        coinMaskLayout = (FrameLayout) findViewById(R.id.mask_coin);

        // set font
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth,
                userGoldText,
                multipleText,
                equalText,
                totalCoinText);

        // bind data
        multipleText.setText(String.valueOf(birdType));
        // multiply coins with bird type
        rewardCoins = birdType * COINS_PER_BIRD;
        totalCoinText.setText(String.valueOf(rewardCoins));
        // The gold counter starts at the current balance; the reward is added only by the exit
        // listeners.
        userGoldText.setText(String.valueOf(PlayerProgress.getInstance().getCoins()));

        // set next button text
        if (!levelClearedBefore) {
            SpannableString spannableString = new SpannableString(
                    getResources().getString(R.string.guide_next) + "+ " + BONUS_LEVEL_GOLDS);
            Drawable drawable = getResources().getDrawable(R.drawable.coin);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 4, drawable.getIntrinsicHeight() / 4);
            CenteredImageSpan span = new CenteredImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
            int start = getResources().getString(R.string.guide_next).length() + 1;
            spannableString.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            nextButton.setText(spannableString);
        } else {
            nextButton.setText(getResources().getString(R.string.close));
        }

        int currentChapter = GamePlayPresenter.getInstance().getCurrentChapter();
        // Shows the current point total from the coin instance; playEnterAnimation counts up from
        // this same value.
        pointText.setText(String.valueOf(PlayerProgress.getCoinInstance().getCoins()));
        int pointColorId = e.rankPointColor(currentChapter);
        // use the same color as points
        pointText.setTextColor(getResources().getColor(pointColorId));
        pointDescText.setTextColor(getResources().getColor(pointColorId));

        // run enter animation
        UiUtils.runOnPreDraw(rootLayout, new Runnable() {
            // The enter animation needs laid-out sizes, for example pointLayout.getWidth() for the
            // start offset and layer sizes for the rotation pivot.
            @Override
            public void run() {
                playEnterAnimation(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // play fx
                        AnimationHelper.playBoomStars(
                                SpecialLevelRewardActivity.this, rootLayout);

                        // play next animation
                        if (!levelClearedBefore)
                            showBirdImage();
                        else
                            showNextButton();
                    }

                });
            }
        });

        // manually update user account info views
        int availableHeight = UiUtils.getScreenHeight(this);
        // Subtracts the soft navigation bar so the sizes follow the usable height.
        if (UiUtils.hasSoftNavigationBar(this))
            availableHeight -= UiUtils.getNavigationBarHeight(this);
        // Example: 1920px screen minus a 120px bar gives 1800, so icons are 108px and the gold
        // text height below is 0.040625 * 1800 = 73px.
        int iconSize = (int) (0.06F * availableHeight);

        UiUtils.runOnLayout(sumCoinImage, iconSize, iconSize);
        UiUtils.runOnLayout(userAdd, iconSize, iconSize);
        UiUtils.runOnLayout(userGoldText, -1, (int) (0.040625 * availableHeight));
        // The side padding of one icon width keeps the number clear of the coin icon and the add
        // icon on either side.
        userGoldText.setPadding(iconSize, 0, iconSize, 0);

        // set font
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, titleText);

        handler = new Handler();

        // play level up sound
        SoundManager.getInstance().playEffect(this, R.raw.level_up);
    }

    /**
     * Reports the level result to analytics just before either exit. The level hint is loaded from
     * GameDataManager for the presenter's current position, and the score sent is the stored score
     * plus rewardCoins plus the bonus; for example 1000 + 175 + 125 = 1300.
     */
    private void saveGameRecord() {
        // report the level result
        int currentChapter = GamePlayPresenter.getInstance().getCurrentChapter();
        int currentChallenge = GamePlayPresenter.getInstance().getCurrentChallenge();
        int currentLevel = GamePlayPresenter.getInstance().getCurrentLevel();
        GameDataManager.GameData gameData = new GameDataManager.GameData(currentChapter, currentChallenge, currentLevel);
        String levelCode = GameDataManager.getInstance().loadLevel(
                gameData.getChapterName(),
                gameData.getChallengeName(),
                gameData.getLevelIndex()).getHint();
        int finalScore = PlayerProgress.getInstance().getScore() + rewardCoins + BONUS_LEVEL_GOLDS;
        AnalyticsEvents.trackShowLevelResult(String.valueOf(currentChapter),
                String.valueOf(currentChallenge),
                String.valueOf(currentLevel),
                levelCode,
                String.valueOf(finalScore),
                String.valueOf(PlayerProgress.getCursorInstance().getCursor()),
                String.valueOf(birdType));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Passes false to setEnableTouch on both buttons; only showNextButton turns them back on.
     */
    private void lockButtons() {
        closeButton.setEnableTouch(false);
        nextButton.setEnableTouch(false);
    }

    /**
     * Builds and starts one AnimatorSet and also starts the separate endless badge rotation. The
     * paper, mask colour and badge slide start together, and the badge slide is delayed 500ms so
     * it follows the paper. On a first clear, the point count-up runs after the badge slide and
     * the number scale runs after the count-up. endListener fires when the whole set ends.
     */
    private Animator playEnterAnimation(AnimatorListenerAdapter endListener) {
        int screenHeight = UiUtils.getScreenHeight(App.getInstance());
        // Both layouts start above the screen; with a 1920px screen and a 300px-wide pointLayout
        // the offset is -960 - 300 = -1260.
        int margin = -screenHeight / 2 - pointLayout.getWidth();
        paperLayout.setTranslationY(margin);
        pointLayout.setTranslationY(margin);

        // paper and point animations
        final Interpolator sineInterpolator = ad.g.a_2.h();
        ObjectAnimator paperAnimator = AnimationHelper.createTranslateYAnimator(
                paperLayout, 500, sineInterpolator,
                null,
                margin, 0);

        // make mask view change color
        int colorFrom = 0;
        // The window background animates from 0, fully transparent, to the mask colour over 500ms.
        int colorTo = getResources().getColor(R.color.mask_color);
        final View dialogView = getWindow().getDecorView();
        ValueAnimator backgroundAnimator = AnimationHelper.createValueAnimator(
                500, AnimationHelper.fastOutSlowIn,
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        dialogView.setBackgroundColor((Integer) animator.getAnimatedValue());
                    }
                },
                new Object[]{colorFrom, colorTo});
        ObjectAnimator pointBgAnimator = AnimationHelper.createTranslateYAnimator(
                pointLayout, 500, sineInterpolator,
                null,
                pointLayout.getTranslationY(), 0);
        // delayed to follow the paper animation
        pointBgAnimator.setStartDelay(500);

        // rotation animation
        MultiLayerView.Layer bgImage = pointImages.getLayerAt(0);
        // The pivot at half the layer size makes the background spin around its own centre.
        bgImage.setPivotX(bgImage.getWidth2() / 2);
        bgImage.setPivotY(bgImage.getHeight2() / 2);
        PropertyValuesHolder bgHolder = PropertyValuesHolder.ofFloat(
                MultiLayerView.Layer.ROTATION, 0f, 360f);
        // Cancels any rotation still running before a new animator replaces the field.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
        // One full turn takes 7200ms and repeats forever; it starts 1200ms in, after the slides,
        // and must be cancelled in onDestroy.
        rotateAnimator = AnimationHelper.createPropertyAnimator(bgImage, 7200,
                new LinearInterpolator(),
                bgHolder);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        // delayed to play after initial animation
        rotateAnimator.setStartDelay(1200);
        // Each rotation frame asks the layer view to redraw, since a layer is not a View itself.
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointImages.notifyUpdate();
            }
        });

        // points update
        int originalPoints = PlayerProgress.getCoinInstance().getCoins();
        // Counts from the current total to total + pointsGained in 500ms; with pointsGained 0 the
        // number does not change.
        ValueAnimator pointAnimator = ValueAnimator.ofInt(originalPoints, originalPoints + pointsGained).setDuration(500);
        pointAnimator.setInterpolator(AnimationHelper.fastOutSlowIn);
        pointAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int points = (int) animation.getAnimatedValue();
                pointText.setText(String.valueOf(points));
            }
        });
        pointAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Points are credited once, at the end of the count-up, and only on a first clear
                // of a fresh, not recreated, instance. This animator is only added to the set on a
                // first clear.
                if (!levelClearedBefore && !isRecreated) {
                    PlayerProgress.getCoinInstance().addCoins(pointsGained);
                }
            }
        });

        // animate numbers
        ObjectAnimator pointScaleAnimator = AnimationHelper.createScaleAnimator(
                pointText,
                800,
                AnimationHelper.defaultInterpolator,
                new AnimatorListenerAdapter() {
                    // The pivot is set when the animation starts, once the text has its measured
                    // size, so the 1 → 2 → 1.2 pop grows from the centre.
                    @Override
                    public void onAnimationStart(Animator animation) {
                        pointText.setPivotX(pointText.getWidth() / 2);
                        pointText.setPivotY(pointText.getHeight() / 2);
                    }
                },
                new float[]{1f, 2f, 1.2f});

        // combine all animators
        AnimatorSet animatorSet = new AnimatorSet();
        // These three run together; pointBgAnimator's own 500ms delay puts it after the paper.
        animatorSet.play(paperAnimator)
                .with(backgroundAnimator)
                .with(pointBgAnimator);

        // An already cleared level skips the point count-up and scale.
        if (!levelClearedBefore) {
            animatorSet.play(pointAnimator)
                    .after(pointBgAnimator);

            animatorSet.play(pointScaleAnimator)
                    .after(pointAnimator);
        }

        animatorSet.addListener(endListener);
        animatorSet.start();

        // start rotation animation
        rotateAnimator.start();

        return animatorSet;
    }

    /**
     * First step of the equation chain. Each step makes one view visible and scales it from 0 to 1
     * in 200ms, and its end listener starts the next step: bird, symbol, multiplier, equals, coin,
     * total. Then the next button appears, 1200ms after this step starts.
     */
    private void showBirdImage() {
        birdImage.setVisibility(View.VISIBLE);

        Animator scaleAnimator = AnimationHelper.createScaleAnimator(
                birdImage,
                200,
                ad.g.a_2.h(),
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showSymbol();
                    }
                },
                new float[]{0.0f, 1.0f});
        scaleAnimator.start();
    }

    private void showSymbol() {
        symbolImage.setVisibility(View.VISIBLE);

        Animator scaleAnimator = AnimationHelper.createScaleAnimator(
                symbolImage,
                200,
                ad.g.a_2.h(),
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showMultiple();
                    }
                },
                new float[]{0.0f, 1.0f});
        scaleAnimator.start();
    }

    private void showMultiple() {
        multipleText.setVisibility(View.VISIBLE);

        Animator scaleAnimator = AnimationHelper.createScaleAnimator(
                multipleText,
                200,
                ad.g.a_2.h(),
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showEqual();
                    }
                },
                new float[]{0.0f, 1.0f});
        scaleAnimator.start();
    }

    private void showEqual() {
        equalText.setVisibility(View.VISIBLE);

        Animator scaleAnimator = AnimationHelper.createScaleAnimator(
                equalText,
                200,
                ad.g.a_2.h(),
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showCoin();
                    }
                },
                new float[]{0.0f, 1.0f});
        scaleAnimator.start();
    }

    private void showCoin() {
        coinImage.setVisibility(View.VISIBLE);

        Animator scaleAnimator = AnimationHelper.createScaleAnimator(
                coinImage,
                200,
                ad.g.a_2.h(),
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showTotalCoin();
                    }
                },
                new float[]{0.0f, 1.0f});
        scaleAnimator.start();
    }

    private void showTotalCoin() {
        totalCoinText.setVisibility(View.VISIBLE);

        Animator scaleAnimator = AnimationHelper.createScaleAnimator(
                totalCoinText,
                200,
                ad.g.a_2.h(),
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showNextButton();
                    }
                },
                new float[]{0.0f, 1.0f});
        scaleAnimator.start();
    }

    /**
     * Last step on both paths: a 0 → 1.3 → 1 pop over 500ms. When it ends it unlocks both buttons,
     * clears actionInProgress so back works, and shows a native ad.
     */
    private void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);

        Animator scaleAnimator = AnimationHelper.createScaleAnimator(
                nextButton,
                500,
                AnimationHelper.decelerateInterpolator,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        nextButton.setEnableTouch(true);
                        closeButton.setEnableTouch(true);
                        actionInProgress = false;

                        NativeAdManager.showAd(SpecialLevelRewardActivity.this, 1);
                    }
                },
                // this is to simulate jumping image
                new float[]{0.0f, 1.3f, 1.0f});
        scaleAnimator.start();
    }

    /**
     * Both buttons lock input first. On an already cleared level they exit at once: close to the
     * stage list, next to the main scene. Otherwise coins fly from coinImage to the gold counter,
     * and the view id is passed on so flyCoinsAndExit picks the same destination after the flight.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                actionInProgress = true;

                lockButtons();

                if (levelClearedBefore) {
                    exitToStageList();
                } else {
                    // exit with partial reward
                    RectF originPos = new RectF();
                    // Fills originPos with coinImage's on-screen bounds, the start point of the
                    // coin burst.
                    UiUtils.getViewLocation(coinImage, originPos);
                    flyCoinsAndExit(originPos, R.id.close);
                }
                break;
            case R.id.btn_next:
                actionInProgress = true;

                lockButtons();

                if (levelClearedBefore) {
                    exitToMainScene();
                } else {
                    // exit with full reward
                    RectF originPos = new RectF();
                    UiUtils.getViewLocation(coinImage, originPos);
                    flyCoinsAndExit(originPos, R.id.btn_next);
                }
                break;
        }
    }

    /**
     * The rotation repeats forever, so it is cancelled here so it does not keep running and
     * redrawing after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (rotateAnimator != null) {
            rotateAnimator.cancel();

            // release the listeners
            rotateAnimator.removeAllListeners();
        }
    }

    @Override
    public void onBackPressed() {
        // Ignored until the next button has appeared, and again once any exit has begun, so only
        // one exit can start.
        if (!actionInProgress) {
            actionInProgress = true;

            lockButtons();

            if (levelClearedBefore) {
                // back to stage list
                exitToStageList();
            } else {
                // back to stage list with partial reward
                RectF originPos = new RectF();
                UiUtils.getViewLocation(coinImage, originPos);
                // 4 is handled like R.id.close in flyCoinsAndExit, so back on a first clear also
                // ends at the stage list.
                flyCoinsAndExit(originPos, 4);
            }
        }
    }

    /**
     * Reports the result, hides the coin mask layer, and plays the hide animation;
     * stageListListener does the crediting and navigation when it ends.
     */
    final void exitToStageList() {
        // save stats before exit
        saveGameRecord();

        // hide fading layer
        coinMaskLayout.setVisibility(View.INVISIBLE);

        AnimationHelper.hideWithMask(this, rootLayout, stageListListener);
    }

    /**
     * Same sequence as exitToStageList, but ends in mainSceneListener, which returns to the main
     * scene and finishes this activity.
     */
    final void exitToMainScene() {
        // save stats before exit
        saveGameRecord();

        // hide fading layer
        coinMaskLayout.setVisibility(View.INVISIBLE);

        AnimationHelper.hideWithMask(this, rootLayout, mainSceneListener);
    }

    /**
     * Plays a coin burst from originPos to the sum-coin icon, then after a further 500ms calls the
     * exit that matches action: R.id.close or 4 go to the stage list, R.id.btn_next goes to the
     * main scene, and any other value does not exit.
     */
    private void flyCoinsAndExit(RectF originPos, final int action) {
        // fly some coins
        RectF destPos = new RectF();
        // The destination is the gold counter icon, so the coins appear to land in the player's
        // balance.
        UiUtils.getViewLocation(sumCoinImage, destPos);

        Bitmap cachedBitmap = e.decodeCachedBitmap(this, R.drawable.reward_coin);

        AnimationHelper.playBurstAnimation(this, originPos, destPos, cachedBitmap, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // short delay before exiting
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // exit to main scene or stage list
                        if (action == R.id.close || action == 4) {
                            // Any action other than close, 4 or btn_next starts no exit, and the
                            // buttons then stay locked.
                            exitToStageList();
                        } else if (action == R.id.btn_next) {
                            exitToMainScene();
                        }
                    }
                }, 500);
            }
        });
    }

}
