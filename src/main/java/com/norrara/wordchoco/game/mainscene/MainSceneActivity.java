/*
 * Runs the main play screen of the word game: it sizes the scene's views in proportion to the
 * screen, starts whichever stage the incoming intent asks for, and registers itself and its
 * widgets with the GamePlayPresenter singleton. The presenter then calls back here to fly coins
 * and birds, show toasts, lock input and open guides. handleStageIntent is the one entry point for
 * a stage, from both onCreate and onNewIntent, and it wires the presenter before calling
 * startLevel. guideActive and inputLocked decide when buttons, back and the pause-time setting
 * dialog may act. Two Handlers drive repeating idle animations, which most user actions restart
 * and onDestroy clears.
 */
package com.norrara.wordchoco.game.mainscene;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.a.a.e;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.ad.BaseAdActivity;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.billing.ui.BillingActivity;
import com.norrara.wordchoco.game.guide.base.GuideOverlay;
import com.norrara.wordchoco.game.guide.extraword.GuideExtraView;
import com.norrara.wordchoco.game.guide.shuffleandhint.ShuffleAndHintGuideView;
import com.norrara.wordchoco.game.guide.special.SpecialLevelLineGuide;
import com.norrara.wordchoco.game.guide.special.SpecialLineGuide;
import com.norrara.wordchoco.game.guide.stars.StarsRewardGuide;
import com.norrara.wordchoco.game.mainscene.level.GameProgress;
import com.norrara.wordchoco.game.mainscene.widget.BasicButtonView;
import com.norrara.wordchoco.game.mainscene.widget.CurrentWordView;
import com.norrara.wordchoco.game.mainscene.widget.ExtraWordView;
import com.norrara.wordchoco.game.mainscene.widget.GuideBackgroundView;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneFrameLayout;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.ResultToExtraView;
import com.norrara.wordchoco.game.mainscene.widget.ScaleUpButtonView;
import com.norrara.wordchoco.game.mainscene.widget.StimulateWordView;
import com.norrara.wordchoco.game.mainscene.widget.TopWindowView;
import com.norrara.wordchoco.game.mainscene.widget.WordsLayout;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterView;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.mainscene.words.ExtraWordTracker;
import com.norrara.wordchoco.game.mainscene.words.GuideHelper;
import com.norrara.wordchoco.game.mainscene.words.LetterCell;
import com.norrara.wordchoco.game.mainscene.words.WordBoard;
import com.norrara.wordchoco.game.reward.ContinuousAddTextView;
import com.norrara.wordchoco.game.reward.GiftBoxActivity;
import com.norrara.wordchoco.game.reward.daily.DailyGiftHintManager;
import com.norrara.wordchoco.game.reward.extraword.ExtraWordActivity;
import com.norrara.wordchoco.game.settings.SettingActivity;
import com.norrara.wordchoco.game.settings.SettingDialog;
import com.norrara.wordchoco.game.share.activity.ShareAppActivity;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.game.widget.SlideToast;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.TypewriterUtils;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.ViewOverlay;
import com.norrara.wordchoco.utils.span.SpanState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the presenter's scene view, bonus-word listener and status callback, all registered in
 * handleStageIntent. It is also the guide overlays' callback, whose onFinished ends any guide, and
 * a preference-change listener that onDestroy unregisters.
 */
public class MainSceneActivity extends BaseAdActivity implements View.OnClickListener, GuideOverlay.Callback,
        GamePlayPresenter.WordPanel, GamePlayPresenter.SceneView, GamePlayPresenter.BonusWordListener, GamePlayPresenter.WordStatusCallback,
        ConfigPreferences.KeyChangeCallback {

    /**
     * Static, so every instance shares it. It allows only one coin-short hint tap per stage to
     * open the gift guide or billing, and handleStageIntent sets it back to true for each new
     * stage.
     */
    public static boolean hintReady = true;

    /**
     * When true, the next onPause of an active scene shows the setting dialog. startActivity,
     * startActivityForResult and the ask-friends preference set it false, so leaving for another
     * screen skips the dialog; the onPause that skips it sets it back to true.
     */
    private boolean settingsOnPause = true;

    ImageView plate;
    MainSceneFrameLayout touchLayer;
    ScaleUpButtonView shuffleButton;
    private ImageView decorationLeft;
    private ImageView decorationRight;
    ScaleUpButtonView hintButton;
    FrameLayout rootLayout;
    ImageView handLeft;
    ImageView handRight;
    private BasicButtonView coinButton;
    ImageView forkImage;
    private BasicButtonView addButton;
    TextView giftTips;
    ImageView giftBox;
    BasicButtonView settingButton;
    ExtraWordView cherryButton;
    TextView chapterText;
    TextView levelText;
    CurrentWordView currentWordView;
    TextView talkText;
    LetterView lettersView;
    private FrameLayout trayLayout;
    private ContinuousAddTextView goldText;
    private MainSceneStrokeTextView shuffleText;
    private MainSceneStrokeTextView hintText;
    private MainSceneStrokeTextView hintCoinText;
    private MainSceneStrokeTextView passText;
    private MainSceneStrokeTextView birdText;
    ImageView tapImage;
    private WordsLayout wordsLayout;
    FrameLayout topLayout;
    // Bottom bar of the older layout that BottomBarSizer sizes; the current layout has none.
    FrameLayout bottomLayout;

    /**
     * Filled in onCreate. screenWidth is loaded from UiUtils.getScreenHeight, less any soft
     * navigation bar. screenHeight is loaded from getScreenWidth. screenPaddingBase keeps the
     * unreduced getScreenHeight value. Heights and top margins below scale off screenWidth; left
     * and right margins scale off screenHeight.
     */
    int screenWidth;
    int screenHeight;
    int screenPaddingBase;

    private GuideBackgroundView guideBackground;
    private RelativeLayout guideTalkLayout;

    FrameLayout lettersLayout;
    FrameLayout shuffleLayout;
    LinearLayout hintLayout;

    private GuideExtraView extraWordGuide;
    private ShuffleAndHintGuideView shuffleHintGuide;
    private StarsRewardGuide starsGuide;
    private SpecialLevelLineGuide specialGuide;
    private SpecialLineGuide specialLevelGuide;

    private long sessionStartMillis;
    private long sessionPauseMillis;

    ImageView birdImage;
    LinearLayout passTextLayout;
    LinearLayout birdLayout;
    ScaleUpButtonView passButton;

    /**
     * Base text colour that the typewriter span group gives to guide text outside the
     * green-highlighted word.
     */
    int guideColor = Color.parseColor("#FFffefde");
    LinearLayout giftLayout;

    /**
     * True while a stage loads, while the hands are still open over the plate, or after
     * disableButtons; while it is set, back does not open settings. It is cleared when the letters
     * start sliding in and by resetGuide.
     */
    boolean inputLocked = false;
    /**
     * Coins one hint costs: 125 normally and 62 while the is_discount_daily_gift_hint preference
     * is set (see updateHintPrice). The hint coin label always shows this value.
     */
    private int giftPrice = 125;

    private SettingDialog settingDialog;
    /**
     * Stops the setting button from launching settings a second time before onResume clears this
     * flag.
     */
    private boolean settingsOpened = false;
    /**
     * guideActive stops setButtonListeners from re-enabling anything and changes what back does.
     * guideStep tracks the how-to-play guide: it is 0 after startGuide and 1 once the first word
     * has been connected.
     */
    private boolean guideActive = false;
    private int guideStep = 0;

    /**
     * Gates the pause-time setting dialog. It is false until onCreate finishes, and again from
     * onNewIntent until onActivityResult sets it, either at once or 50 ms later from a posted
     * runnable.
     */
    private volatile boolean isActive = false;
    /**
     * Set by onNewIntent, so the next onActivityResult restores isActive at once instead of after
     * the 50 ms delay.
     */
    private boolean newIntentPending = false;

    /**
     * Hint string of the loaded special level, or null for a normal level. It is sent with every
     * analytics event and in the billing intent.
     */
    private String currentSpecialKey;

    /**
     * Indices of the stage on screen. onCreate seeds them from saved progress and
     * handleStageIntent replaces them as the intent requires; the visible labels show challenge +
     * 1 and levelIndex + 1.
     */
    private int chapter;
    private int challenge;
    private int levelIndex;
    private boolean isSpecialLevel;

    /**
     * Saved-progress store. It is read for the starting stage and the saved special flag, and
     * written when a stage moves ahead or is reset.
     */
    private GameProgress levelSelector;
    private StimulateWordView stimulateWordView;

    /**
     * Text and span state for the how-to-play talk bubble. startGuide builds them and the
     * typewriter runnable uses them.
     */
    SpannableString guideSpannable;
    SpanState spanHelper;

    /**
     * uiHandler times the delay before the letters slide in; animHandler carries the repeating
     * idle animations and the guide text posts. onDestroy drops every pending post on both.
     */
    Handler uiHandler;
    Handler animHandler;
    /**
     * Wobbles the hint button for one second, then reposts itself every 4 s. Once the first 15 s
     * delay elapses, the wobble therefore repeats until something removes it; most user actions
     * repost it with a fresh 15 s delay.
     */
    Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            // Scale dips to 0.9 over the first fifth, holds 1.1 from 30% to 90% of the run and
            // returns to 1. Rotation swings between −3° and +3° on each tenth and ends at 0.
            PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    Keyframe.ofFloat(0.0f, 1.0f),
                    Keyframe.ofFloat(0.1f, 0.9f),
                    Keyframe.ofFloat(0.2f, 0.9f),
                    Keyframe.ofFloat(0.3f, 1.1f),
                    Keyframe.ofFloat(0.4f, 1.1f),
                    Keyframe.ofFloat(0.5f, 1.1f),
                    Keyframe.ofFloat(0.6f, 1.1f),
                    Keyframe.ofFloat(0.7f, 1.1f),
                    Keyframe.ofFloat(0.8f, 1.1f),
                    Keyframe.ofFloat(0.9f, 1.1f),
                    Keyframe.ofFloat(1f, 1f));
            PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    Keyframe.ofFloat(0.0f, 1.0f),
                    Keyframe.ofFloat(0.1f, 0.9f),
                    Keyframe.ofFloat(0.2f, 0.9f),
                    Keyframe.ofFloat(0.3f, 1.1f),
                    Keyframe.ofFloat(0.4f, 1.1f),
                    Keyframe.ofFloat(0.5f, 1.1f),
                    Keyframe.ofFloat(0.6f, 1.1f),
                    Keyframe.ofFloat(0.7f, 1.1f),
                    Keyframe.ofFloat(0.8f, 1.1f),
                    Keyframe.ofFloat(0.9f, 1.1f),
                    Keyframe.ofFloat(1f, 1f)
            );
            PropertyValuesHolder propertyValuesHolderR = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                    Keyframe.ofFloat(0.0f, 0.0f),
                    Keyframe.ofFloat(0.1f, -3.0f),
                    Keyframe.ofFloat(0.2f, -3.0f),
                    Keyframe.ofFloat(0.3f, 3.0f),
                    Keyframe.ofFloat(0.4f, -3.0f),
                    Keyframe.ofFloat(0.5f, 3.0f),
                    Keyframe.ofFloat(0.6f, -3.0f),
                    Keyframe.ofFloat(0.7f, 3.0f),
                    Keyframe.ofFloat(0.8f, -3.0f),
                    Keyframe.ofFloat(0.9f, 3.0f),
                    Keyframe.ofFloat(1f, 0f));
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(hintButton, propertyValuesHolderX, propertyValuesHolderY, propertyValuesHolderR);
            anim.setDuration(1000);
            anim.start();

            // Removing before posting leaves exactly one pending copy, even when onResume or
            // onClick has also posted it.
            animHandler.removeCallbacks(idleRunnable);
            animHandler.postDelayed(idleRunnable, 4000L);
        }
    };

    /**
     * Pulses the tap marker by the cherry button twice (scale 1 → 1.2 → 1 → 1.2 → 1 in 500 ms) and
     * repeats every 4 s. showFull starts the loop and showEmpty stops it.
     */
    private Runnable guideRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(tapImage,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 1.2f, 1f, 1.2f, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 1.2f, 1f, 1.2f, 1f)
            ).setDuration(500);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();

            animHandler.removeCallbacks(guideRunnable);
            animHandler.postDelayed(guideRunnable, 4000L);
        }
    };

    /**
     * Lays out the scene in proportion to the screen, reads saved progress, starts the stage from
     * the launch intent, and prepares the setting dialog and the daily hint discount. Views whose
     * size depends on their own measured size wait for a global layout pass; the rest get their
     * size immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent startIntent = getIntent();
        String source = startIntent.getStringExtra("extra_source");
        // When launched with extra_source source_splash, the window transition is overridden, and
        // this happens before super.onCreate.
        if ("source_splash".equals(source)) {
            overridePendingTransition(0, 1);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_scene);
        uiHandler = new Handler();
        animHandler = new Handler();
        screenWidth = UiUtils.getScreenHeight(this);
        screenPaddingBase = UiUtils.getScreenHeight(this);
        screenHeight = UiUtils.getScreenWidth(this);
        // Only screenWidth loses the navigation bar height, so vertical proportions fit the area
        // above the bar.
        if (UiUtils.hasSoftNavigationBar(this)) {
            screenWidth -= UiUtils.getNavigationBarHeight(this);
        }
        rootLayout = (FrameLayout) findViewById(R.id.activity_main);

        findViewById(R.id.coin_container);

        topLayout = (FrameLayout) findViewById(R.id.main_scene_top_layout);
        // Once the top bar is measured, the coin container takes 48% of its width; for example,
        // 1000 px gives 480 px.
        UiUtils.addGlobalLayoutListener(topLayout, new Runnable() {
            @Override
            public void run() {
                View coinContainer = findViewById(R.id.coin_container);
                LinearLayout.LayoutParams coinLP = (LinearLayout.LayoutParams) coinContainer.getLayoutParams();
                coinLP.width = (int) (topLayout.getMeasuredWidth() * 0.48f);
                coinContainer.setLayoutParams(coinLP);
            }
        });

        settingButton = (BasicButtonView) findViewById(R.id.main_scene_setting);
        // The setting button becomes a square 75% of its measured height; for example, 80 px gives
        // 60 × 60.
        UiUtils.addGlobalLayoutListener(settingButton, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) settingButton.getLayoutParams();
                rlp.width = (int) (settingButton.getMeasuredHeight() * 0.75);
                rlp.height = (int) (settingButton.getMeasuredHeight() * 0.75);
                settingButton.setLayoutParams(rlp);
                settingButton.requestLayout();
            }
        });

        chapterText = (TextView) findViewById(R.id.main_scene_chapter);
        levelText = (TextView) findViewById(R.id.main_scene_level);
        // Both labels are fitted to 6% of screenHeight, using the widest text expected ("99
        // challenge", "99 level") as the sample.
        UiUtils.addGlobalLayoutListener(chapterText, new Runnable() {
            @Override
            public void run() {
                int size = (int) (screenHeight * 0.06);
                UiUtils.cutTextViewToFit(chapterText, size, "99 challenge");
            }
        });
        UiUtils.addGlobalLayoutListener(levelText, new Runnable() {
            @Override
            public void run() {
                int size = (int) (screenHeight * 0.06);
                UiUtils.cutTextViewToFit(levelText, size, "99 level");
            }
        });

        addButton = (BasicButtonView) findViewById(R.id.main_scene_add);
        goldText = (ContinuousAddTextView) findViewById(R.id.mask_user_gold);

        coinButton = (BasicButtonView) findViewById(R.id.mask_sum_coin);
        // count is 6% of screenWidth. It is the size of the square coin and add buttons and the
        // side padding of the gold text. For example, 1920 gives 115 px, and the gold text's
        // height of 4.0625% is 78 px.
        int count = (int) (0.06f * screenWidth);
        UiUtils.runOnLayout(findViewById(R.id.mask_sum_coin), count, count);
        UiUtils.runOnLayout(findViewById(R.id.main_scene_add), count, count);
        int itemHeight = (int) (0.040625 * screenWidth);
        UiUtils.runOnLayout(findViewById(R.id.mask_user_gold), -1, itemHeight);
        findViewById(R.id.mask_user_gold).setPadding(count, 0, count, 0);

        forkImage = (ImageView) findViewById(R.id.main_scene_fork);
        // The fork image is as wide as 87% of its measured height.
        UiUtils.addGlobalLayoutListener(forkImage, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) forkImage.getLayoutParams();
                rlp.width = (int) (forkImage.getMeasuredHeight() * 0.87f);
                forkImage.setLayoutParams(rlp);
            }
        });

        // The hint group's left margin places it 30.5% of screenHeight in from the right edge.
        hintLayout = (LinearLayout) findViewById(R.id.main_scene_hint_layout);
        UiUtils.addGlobalLayoutListener(hintLayout, new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) hintLayout.getLayoutParams();
                rlp.leftMargin = (int) ((1 - 0.305f) * screenHeight);
                hintLayout.setLayoutParams(rlp);
            }
        });

        hintButton = (ScaleUpButtonView) findViewById(R.id.main_scene_hint);
        // The hint button becomes a square 88% of its measured height.
        UiUtils.addGlobalLayoutListener(hintButton, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) hintButton.getLayoutParams();
                rlp.width = (int) (hintButton.getMeasuredHeight() * 0.88f);
                rlp.height = (int) (hintButton.getMeasuredHeight() * 0.88f);
                hintButton.setLayoutParams(rlp);
            }
        });
        hintText = (MainSceneStrokeTextView) findViewById(R.id.main_scene_hint_text);
        hintCoinText = (MainSceneStrokeTextView) findViewById(R.id.main_scene_hint_coin_text);

        hintButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shuffleButton = (ScaleUpButtonView) findViewById(R.id.main_scene_shuffle);
        // The shuffle button is 75% of its measured height tall and 1.2 times that wide; for
        // example, 100 px gives 90 × 75.
        UiUtils.addGlobalLayoutListener(shuffleButton, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) shuffleButton.getLayoutParams();
                rlp.width = (int) (shuffleButton.getMeasuredHeight() * 0.75f * 1.2f);
                rlp.height = (int) (shuffleButton.getMeasuredHeight() * 0.75f);
                shuffleButton.setLayoutParams(rlp);
            }
        });
        shuffleText = (MainSceneStrokeTextView) findViewById(R.id.main_scene_shuffle_text);

        shuffleLayout = (FrameLayout) findViewById(R.id.main_scene_shuffle_layout);
        // The shuffle group sits 7.81% of screenHeight from the left.
        UiUtils.addGlobalLayoutListener(shuffleLayout, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) shuffleLayout.getLayoutParams();
                rlp.leftMargin = (int) (0.0781 * screenHeight);
                shuffleLayout.setLayoutParams(rlp);
            }
        });

        // The plate, the cloth and the letters layout share one square, 45% of screenWidth on a
        // side. The plate sits 48.4% of screenWidth from the top and the other two at 48%; for
        // example, 1920 gives an 864 px square at 929 px and 921 px.
        plate = (ImageView) findViewById(R.id.main_scene_plate);
        FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) plate.getLayoutParams();
        int h = (int) (screenWidth * 0.45f);
        rlp.height = h;
        rlp.width = h;
        h = (int) (screenWidth * 0.484f);
        rlp.topMargin = h;
        plate.setLayoutParams(rlp);

        FrameLayout plateClothLayout = (FrameLayout) findViewById(R.id.main_scene_plate_cloth_layout);
        rlp = (FrameLayout.LayoutParams) plateClothLayout.getLayoutParams();
        h = (int) (screenWidth * 0.45f);
        rlp.height = h;
        rlp.width = h;
        h = (int) (screenWidth * 0.48f);
        rlp.topMargin = h;
        plateClothLayout.setLayoutParams(rlp);

        lettersLayout = (FrameLayout) findViewById(R.id.main_scene_letters_layout);
        rlp = (FrameLayout.LayoutParams) lettersLayout.getLayoutParams();
        h = (int) (screenWidth * 0.45f);
        rlp.height = h;
        rlp.width = h;
        h = (int) (screenWidth * 0.48f);
        rlp.topMargin = h;
        lettersLayout.setLayoutParams(rlp);

        lettersView = (LetterView) findViewById(R.id.main_scene_letters);

        currentWordView = (CurrentWordView) findViewById(R.id.main_scene_current_word);
        // Once laid out, the current word sits 16% of screenWidth from the top.
        UiUtils.addGlobalLayoutListener(currentWordView, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) currentWordView.getLayoutParams();
                rlp.topMargin = (int) (0.16f * screenWidth);
                currentWordView.setLayoutParams(rlp);
            }
        });
        stimulateWordView = (StimulateWordView) findViewById(R.id.main_scene_stimulate_word);

        guideBackground = (GuideBackgroundView) findViewById(R.id.main_scene_plate_layout);
        guideTalkLayout = (RelativeLayout) findViewById(R.id.ly_guide_talk);
        talkText = (TextView) findViewById(R.id.tv_talk);

        tapImage = (ImageView) findViewById(R.id.main_scene_tap);
        // The tap marker becomes a square 78% of its measured height, placed 10% of screenHeight
        // from the left and 5% of screenWidth from the top.
        UiUtils.addGlobalLayoutListener(tapImage, new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tapImage.getLayoutParams();
                rlp.width = (int) (tapImage.getMeasuredHeight() * 0.78f);
                rlp.height = (int) (tapImage.getMeasuredHeight() * 0.78f);
                int h = (int) (0.10 * screenHeight);
                rlp.leftMargin = h;
                h = (int) (0.05 * screenWidth);
                rlp.topMargin = h;
                tapImage.setLayoutParams(rlp);
            }
        });

        cherryButton = (ExtraWordView) findViewById(R.id.main_scene_cherry);
        // The cherry button is squared to its layout height and placed 3.5% of screenWidth down
        // and 8% of screenHeight in from the left.
        UiUtils.addGlobalLayoutListener(cherryButton, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) cherryButton.getLayoutParams();
                rlp.width = rlp.height;
                int h = (int) (0.035 * screenWidth);
                rlp.topMargin = h;
                h = (int) (0.08 * screenHeight);
                rlp.leftMargin = h;
                cherryButton.setLayoutParams(rlp);
            }
        });

        passButton = (ScaleUpButtonView) findViewById(R.id.main_scene_pass);
        // The pass button is a square 19.9% of screenHeight on a side.
        UiUtils.addGlobalLayoutListener(passButton, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) passButton.getLayoutParams();
                rlp.width = (int) (0.199 * screenHeight);
                rlp.height = (int) (0.199 * screenHeight);
                passButton.setLayoutParams(rlp);
            }
        });
        passText = (MainSceneStrokeTextView) findViewById(R.id.main_scene_pass_text);

        passTextLayout = (LinearLayout) findViewById(R.id.main_scene_pass_text_layout);
        // The pass text box is centred horizontally: its left margin w is half of screenHeight
        // minus 45.4% of screenWidth, and its width is screenHeight − 2w, leaving equal margins on
        // both sides.
        UiUtils.addGlobalLayoutListener(passTextLayout, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) passTextLayout.getLayoutParams();
                int h = (int) (screenWidth * 0.071f);
                rlp.topMargin = h;
                int w = (int) ((screenHeight / 2) - screenWidth * 0.454f);
                rlp.leftMargin = w;
                rlp.height = (int) (screenWidth * 0.06f);
                rlp.width = screenHeight - w * 2;
                passTextLayout.setLayoutParams(rlp);

            }
        });
        birdLayout = (LinearLayout) findViewById(R.id.main_scene_bird_layout);
        UiUtils.addGlobalLayoutListener(birdLayout, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) birdLayout.getLayoutParams();
                int h = (int) (screenWidth * 0.05208);
                rlp.topMargin = h;
                // The bird counter starts 0.062 × screenWidth right of center and its width runs to
                // the right edge.
                int w = (int) ((screenHeight / 2) + screenWidth * 0.062f);
                rlp.leftMargin = w;
                rlp.height = (int) (screenWidth * 0.05f);
                rlp.width = screenHeight - w;
                birdLayout.setLayoutParams(rlp);
            }
        });

        birdText = (MainSceneStrokeTextView) findViewById(R.id.main_scene_bird_text);

        birdImage = (ImageView) findViewById(R.id.main_scene_img_bird);
        // The bird image is as wide as 85% of its measured height.
        UiUtils.addGlobalLayoutListener(birdImage, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) birdImage.getLayoutParams();
                rlp.width = (int) (birdImage.getMeasuredHeight() * 0.85f);
                birdImage.setLayoutParams(rlp);
            }
        });

        giftLayout = (LinearLayout) findViewById(R.id.main_scene_gift_layout);
        // The gift group sits 10.75% of screenHeight from the left.
        UiUtils.addGlobalLayoutListener(giftLayout, new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) giftLayout.getLayoutParams();
                rlp.leftMargin = (int) (screenHeight * 0.1075);
                giftLayout.setLayoutParams(rlp);
            }
        });

        giftTips = (TextView) findViewById(R.id.main_scene_gift_tips);
        // The gift tip text is fitted to its layout height, using "10/10" as the widest progress
        // text.
        UiUtils.addGlobalLayoutListener(giftTips, new Runnable() {
            @Override
            public void run() {
                UiUtils.cutTextViewToFit(giftTips, giftTips.getLayoutParams().height, "10/10");
            }
        });

        giftBox = (ImageView) findViewById(R.id.main_scene_gift_box);
        // The gift box's height is 72% of its layout width, and it sits 17.7% of screenWidth from
        // the top of its group.
        UiUtils.addGlobalLayoutListener(giftBox, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) giftBox.getLayoutParams();
                llp.height = (int) (llp.width * 0.72f);
                int h = (int) (screenWidth * 0.177f);
                llp.topMargin = h;
                giftBox.setLayoutParams(llp);
            }
        });

        wordsLayout = (WordsLayout) findViewById(R.id.main_scene_words_layout);
        trayLayout = (FrameLayout) findViewById(R.id.main_scene_tray);
        // The tray is 40% of screenWidth tall and sits 6% of screenWidth down. Its vertical
        // padding is 4.6875% of screenWidth and its side padding 9.26% of screenPaddingBase; for
        // example, 1920 for both gives 90 px and 177 px.
        int padding = (int) (0.046875f * screenWidth);
        int paddingH = (int) (0.09259259f * screenPaddingBase);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) trayLayout.getLayoutParams();
        layoutParams.height = (int) (screenWidth * 0.4f);
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = (int) (screenWidth * 0.06f);
        trayLayout.setLayoutParams(layoutParams);
        trayLayout.setPadding(paddingH, padding, paddingH, padding);

        lettersView.addTouchDelegate(hintButton);
        lettersView.addTouchDelegate(shuffleButton);
        lettersView.addTouchDelegate(cherryButton);
        lettersView.addTouchDelegate(giftBox);
        lettersView.addTouchDelegate(passButton);

        // The touch layer starts 46% of screenWidth down and is given the letter view, whose touch
        // offset is set after layout.
        touchLayer = (MainSceneFrameLayout) findViewById(R.id.main_scene_touch);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) touchLayer.getLayoutParams();
        lp.topMargin = (int) (screenWidth * 0.46f);
        touchLayer.setLayoutParams(lp);
        touchLayer.setLetterView(lettersView);
        // Once laid out, the letter view gets the touch layer's offset, which it adds to every touch.
        UiUtils.addGlobalLayoutListener(touchLayer, new TouchDeltaUpdater(this));

        // The coin button, the add button and the gold text each receive references to the others.
        addButton.setCoinView(coinButton);
        coinButton.setAddView(addButton);
        goldText.setCoinView(coinButton);
        goldText.setAddView(addButton);

        // The left decoration sits 88.8% of screenWidth down and 7.78% of screenHeight in from the
        // left. The right decoration sits 91.8% down and 8.5% in from the right. Both are 8.177%
        // of screenWidth tall.
        decorationLeft = (ImageView) findViewById(R.id.main_scene_decoration_left);
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) decorationLeft.getLayoutParams();
        lp1.topMargin = (int) (screenWidth * 0.888f);
        int w = (int) (screenHeight * 0.07777778f);
        lp1.leftMargin = w;
        h = (int) (screenWidth * 0.1f);
        lp1.width = h;
        h = (int) (screenWidth * 0.08177f);
        lp1.height = h;
        decorationLeft.setLayoutParams(lp1);

        decorationRight = (ImageView) findViewById(R.id.main_scene_decoration_right);
        lp1 = (FrameLayout.LayoutParams) decorationRight.getLayoutParams();
        lp1.topMargin = (int) (screenWidth * 0.918f);
        w = (int) (screenHeight * 0.085f);
        lp1.rightMargin = w;
        h = (int) (screenWidth * 0.126f);
        lp1.width = h;
        h = (int) (screenWidth * 0.08177f);
        lp1.height = h;
        decorationRight.setLayoutParams(lp1);

        // Both hands start 60.9% of screenWidth down (0.709 − 0.1). Their outer edges sit 23% of
        // screenWidth either side of the horizontal centre, set by mirrored left and right
        // margins; hideHands later slides them away.
        float linkTopMargin = screenWidth * 0.709f;
        handLeft = (ImageView) findViewById(R.id.main_scene_hand_left);
        lp1 = (FrameLayout.LayoutParams) handLeft.getLayoutParams();
        lp1.topMargin = (int) linkTopMargin - (int) (screenWidth * 0.1f);
        w = (screenHeight / 2) - (int) (screenWidth * 0.23f);
        lp1.leftMargin = w;
        h = (int) (screenWidth * 0.20625f);
        lp1.width = h;
        h = (int) (screenWidth * 0.354f);
        lp1.height = h;
        handLeft.setLayoutParams(lp1);

        handRight = (ImageView) findViewById(R.id.main_scene_hand_right);
        lp1 = (FrameLayout.LayoutParams) handRight.getLayoutParams();
        lp1.topMargin = (int) linkTopMargin - (int) (screenWidth * 0.1f);
        w = (screenHeight / 2) - (int) (screenWidth * 0.23);
        lp1.rightMargin = w;
        h = (int) (screenWidth * 0.20625f);
        lp1.width = h;
        h = (int) (screenWidth * 0.354f);
        lp1.height = h;
        handRight.setLayoutParams(lp1);

        // Applies the Amaranth font to every label in the scene, then enables the buttons through
        // setButtonListeners; guideActive is still false at this point.
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, shuffleText, hintText, hintCoinText, chapterText, levelText, goldText, talkText, passText, birdText, giftTips);
        talkText.setIncludeFontPadding(false);
        setButtonListeners();

        // The starting indices come from saved progress; handleStageIntent may replace them
        // depending on STAGE_TYPE.
        levelSelector = new GameProgress();
        chapter = levelSelector.getGameData().getChapterIndex();
        challenge = levelSelector.getGameData().getChallengeIndex();
        levelIndex = levelSelector.getGameData().getLevelIndex();

        GamePlayPresenter.getInstance().clearLevel();

        // BaseAdActivity.setContentView has registered this activity for preference changes.
        handleStageIntent(startIntent);

        // reset banner state for each main scene entry
        ConfigPreferences.getInstance().putBoolean2("is_main_scene_banner_ad_shown", false);

        // The dialog is created before isActive is set, because onPause uses settingDialog
        // whenever isActive is true.
        settingDialog = new SettingDialog(this);

        isActive = true;

        // Runs only when no daily hint is active. If a discount is running, its timer restarts
        // with the time left; otherwise the discount flag is cleared and the price label is reset
        // to 125.
        if (!DailyGiftHintManager.getInstance().isHintActive()) {
            if (DailyGiftHintManager.getInstance().isDiscountActive()) {
                DailyGiftHintManager.getInstance().startTimer(DailyGiftHintManager.getInstance().getRemainingTime());
            } else {
                ConfigPreferences.getInstance().putBoolean2("is_discount_daily_gift_hint", false);
                giftPrice = 125;
                hintCoinText.setText(String.valueOf(giftPrice));
            }
        }
    }

    /**
     * Asks GameDataManager for the level after the given indices. A null result, which each caller
     * handles, means no later level exists.
     */
    private static GameDataManager.GameData loadGameData(int currentChapter, int currentChallenge, int currentLevelIndex) {
        GameDataManager dataManager = GameDataManager.getInstance();
        return dataManager.nextLevel(currentChapter, currentChallenge, currentLevelIndex);
    }

    @Override
    protected final int getBgmId() {
        return R.raw.bgm_b;
    }

    /**
     * Resets input and word state, works out which stage to play from STAGE_TYPE, and saves
     * progress where a case calls for it. It then wires the presenter, starts the level, and sets
     * buttons, labels and decorations for that level.
     */
    private void handleStageIntent(Intent intent) {
        lettersView.setEnabled(true);
        inputLocked = false;
        currentSpecialKey = null;
        hintReady = true;
        disableButtons();
        currentWordView.clear();

        // play_count goes up by one for every stage started, whether it comes from onCreate or
        // from a new intent.
        ConfigPreferences.getInstance().putLong2("play_count", ConfigPreferences.getInstance().getLongDefault("play_count") + 1L);
        GamePlayPresenter.getInstance().clearLevel();

        String startMode = intent.getStringExtra("STAGE_TYPE");
        boolean isSpecialKeyLevel;
        String source;
        // With no STAGE_TYPE, the current indices are played, special or not according to the
        // saved flag.
        if (startMode == null) {
            isSpecialKeyLevel = levelSelector.getSpecialLevel();
            source = "main_scene_source_from_none";
        } else {
            switch (startMode) {
                // Resolves the stage from chapter and challenge names. Any exception is swallowed,
                // and play continues on the indices as they stand, still as a special level.
                case "SPECIFIC_SPECIAL_LEVEL":
                    isSpecialKeyLevel = true;
                    try {
                        String chapterName = intent.getStringExtra("CHAPTER_NAME");
                        String challengeName = intent.getStringExtra("CHALLENGE_NAME");
                        int levelIdx = intent.getIntExtra("LEVEL_INDEX", 0);
                        GameDataManager.GameData nextStage = new GameDataManager.GameData(chapterName, challengeName, levelIdx);
                        chapter = nextStage.getChapterIndex();
                        challenge = nextStage.getChallengeIndex();
                        levelIndex = levelIdx;
                    } catch (Exception e) {

                    }
                    source = "main_scene_source_from_list";
                    break;
                // Moves to the level after the current one and passes it to saveIfAhead as
                // non-special.
                case "NEXT_LEVEL":
                    isSpecialKeyLevel = false;
                    GameDataManager.GameData nextStage = loadGameData(chapter, challenge, levelIndex);
                    // Past the last level of the data (a special level passed there) the level stays.
                    if (nextStage == null) {
                        nextStage = new GameDataManager.GameData(chapter, challenge, levelIndex);
                    }
                    chapter = nextStage.getChapterIndex();
                    challenge = nextStage.getChallengeIndex();
                    levelIndex = nextStage.getLevelIndex();
                    levelSelector.saveIfAhead(chapter, challenge, levelIndex, false);
                    source = "main_scene_source_from_result_page";
                    break;
                // Jumps to the raw indices and special flag in the intent and saves them outright
                // with saveProgress. If reading the extras throws, the level is played as
                // non-special.
                case "RESET_LEVEL":
                    source = "main_scene_source_from_test_jump";
                    isSpecialKeyLevel = false;
                    try {
                        int resetChapter = intent.getIntExtra("CHAPTER", 0);
                        int resetChallenge = intent.getIntExtra("CHALLENGE", 0);
                        int resetLevelIndex = intent.getIntExtra("LEVEL_INDEX", 0);
                        isSpecialKeyLevel = intent.getBooleanExtra("IS_SPECIAL_LEVEL", false);
                        chapter = resetChapter;
                        challenge = resetChallenge;
                        levelIndex = resetLevelIndex;
                        try {
                            levelSelector.saveProgress(chapter, challenge, levelIndex, isSpecialKeyLevel);
                        } catch (Exception e) {

                        }
                    } catch (Exception e) {
                        isSpecialKeyLevel = false;
                    }
                    break;
                // Plays the current indices as a special level without changing them. They are
                // passed to saveIfAhead as special, and the level after them, if there is one, is
                // passed as non-special through a separate GameProgress.
                case "SPECIAL_LEVEL":
                    levelSelector.saveIfAhead(chapter, challenge, levelIndex, true);
                    isSpecialKeyLevel = true;

                    GameDataManager.GameData nextStageS = loadGameData(chapter, challenge, levelIndex);
                    // The last level of the data has no following level to record.
                    if (nextStageS != null) {
                        GameProgress levelSelectorS = new GameProgress();
                        levelSelectorS.saveIfAhead(nextStageS.getChapterIndex(), nextStageS.getChallengeIndex(), nextStageS.getLevelIndex(), false);
                    }
                    source = "main_scene_source_from_result_page";
                    break;
                case "SPECIFIC_LEVEL":
                    isSpecialKeyLevel = false;
                    try {
                        String chapterName = intent.getStringExtra("CHAPTER_NAME");
                        String challengeName = intent.getStringExtra("CHALLENGE_NAME");
                        int levelIdx = intent.getIntExtra("LEVEL_INDEX", 0);
                        GameDataManager.GameData specificStage = new GameDataManager.GameData(chapterName, challengeName, levelIdx);
                        chapter = specificStage.getChapterIndex();
                        challenge = specificStage.getChallengeIndex();
                        levelIndex = levelIdx;
                    } catch (Exception e) {

                    }
                    source = "main_scene_source_from_list";
                    break;
                // Replays the current indices with the saved special flag.
                case "CURRENT_LEVEL":
                    isSpecialKeyLevel = levelSelector.getSpecialLevel();
                    source = "main_scene_source_from_play";
                    break;
                // An unknown STAGE_TYPE plays the current indices as non-special, with a null
                // analytics source.
                default:
                    source = null;
                    isSpecialKeyLevel = false;
                    break;
            }
        }

        isSpecialLevel = isSpecialKeyLevel;
        // The presenter is a singleton shared across instances, so every view and callback is
        // registered again here before startLevel is called.
        GamePlayPresenter presenter = GamePlayPresenter.getInstance();
        presenter.setLetterNodeView(lettersView);
        presenter.setWordPanel(cherryButton);
        presenter.setWordBoardView(wordsLayout);
        presenter.setWordStatusListener(currentWordView);
        presenter.setBonusWordListener(this);
        presenter.setStimulateListener(stimulateWordView);
        presenter.setSceneView(this);
        presenter.setStatusCallback(this);

        // For a special level, the hint is read from the level's WordBoard and passed to
        // startLevel as the key and kept for analytics; a normal level passes null.
        if (isSpecialKeyLevel) {
            GameDataManager.GameData targetLevel = new GameDataManager.GameData(chapter, challenge, levelIndex);
            WordBoard data = GameDataManager.getInstance().loadLevel(targetLevel.getChapterName(), targetLevel.getChallengeName(), targetLevel.getLevelIndex());
            currentSpecialKey = data.getHint();
            presenter.startLevel(chapter, challenge, levelIndex, data.getHint());
            AnalyticsEvents.trackMainSceneShow(targetLevel, data.getHint(), source);
        } else {
            GameDataManager.GameData targetLevel = new GameDataManager.GameData(chapter, challenge, levelIndex);

            presenter.startLevel(chapter, challenge, levelIndex, null);
            AnalyticsEvents.trackMainSceneShow(targetLevel, null, source);

        }

        // Visibility follows the presenter's own special flag after startLevel: the pass button,
        // its text and the bird counter for a special level, the fork image otherwise.
        if (presenter.isSpecialLevel()) {
            passButton.setVisibility(View.VISIBLE);
            passText.setVisibility(View.VISIBLE);
            birdLayout.setVisibility(View.VISIBLE);
            forkImage.setVisibility(View.GONE);
        } else {
            passButton.setVisibility(View.GONE);
            passText.setVisibility(View.GONE);
            birdLayout.setVisibility(View.GONE);
            forkImage.setVisibility(View.VISIBLE);
        }

        // The chapter label shows challenge + 1 (challenge 0 shows 1) or the surprise-party text.
        // The level label shows levelIndex + 1 and is empty for special levels.
        if (chapterText != null) {
            String labelText;
            if (isSpecialLevel) {
                labelText = getString(R.string.main_scene_surprise_party);
            } else {
                labelText = getString(R.string.main_scene_chapter_name, challenge + 1);
            }
            chapterText.setText(labelText);
        }
        if (levelText != null) {
            String labelText;
            if (!isSpecialLevel) {
                labelText = getString(R.string.main_scene_level_name, levelIndex + 1);
                levelText.setText(labelText);
            } else {
                levelText.setText(null);
            }

        }

        // The cherry button shows from chapter 1, challenge 1 onwards. Chapter 0, or chapter 1
        // with challenge 0, hides it and the tap marker and shows the left decoration instead;
        // chapter 1, challenge 1, level 0 shows it. showFull uses the same test.
        if (chapter > 1 || (chapter == 1 && challenge > 1) || chapter == 1 && challenge == 1 && levelIndex >= 0) {
            cherryButton.setVisibility(View.VISIBLE);
            decorationLeft.setVisibility(View.GONE);
        } else {
            cherryButton.setVisibility(View.GONE);
            tapImage.setVisibility(View.GONE);
            decorationLeft.setVisibility(View.VISIBLE);
        }

        // Passing -1 would have the same effect here, because only the gold text is set.
        goldText.setText(PlayerProgress.getInstance().getCoins());

        boolean isAd = ConfigPreferences.getInstance().getBooleanDefault("show_gift_box_in_main_scene");
        int completeTimes = ConfigPreferences.getInstance().getIntDefault("gift_box_level_cleared_count");

        // From 10 cleared levels onwards the tip shows the tap text and widens to its measured
        // width plus 10 dp. Below that it shows progress such as "7/10".
        if (giftTips != null) {
            String tipText;
            if (completeTimes >= 10) {
                tipText = getString(R.string.activity_main_scene_tap);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) giftTips.getLayoutParams();
                int width = (int) giftTips.getPaint().measureText(tipText);
                width += DeviceInfo.dpToPx(this, 10);
                lp.width = width;
                giftTips.setLayoutParams(lp);
            } else {
                tipText = String.valueOf(completeTimes) + "/10";
            }
            giftTips.setText(tipText);
        }

        // The gift box appears only when the preference flag is on and the level is not special.
        if (isAd && !isSpecialLevel) {
            giftLayout.setVisibility(View.VISIBLE);
        } else {
            giftLayout.setVisibility(View.GONE);
        }

        shuffleButton.setSoundEffect(R.raw.shuffle);
        hintButton.setSoundEffect(R.raw.hint);
        e.addTouchSound(R.raw.open_extra_word, new View[]{cherryButton});

        // The right decoration fills that corner only when the gift box flag is off and the
        // presenter's level is not special.
        if (!GamePlayPresenter.getInstance().isSpecialLevel() && !isAd) {
            decorationRight.setVisibility(View.VISIBLE);
        } else {
            decorationRight.setVisibility(View.GONE);
        }
    }

    /**
     * A new stage has arrived on this instance. isActive stays false until the next
     * onActivityResult, and the stage is rebuilt in place by handleStageIntent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        newIntentPending = true;
        isActive = false;

        handleStageIntent(intent);

    }

    /**
     * Attaches click listeners to the scene's buttons and enables them, and gives the cherry
     * button this activity as its extra-word view. It does nothing while guideActive is set, so
     * resetGuide clears that flag before calling it. It leaves inputLocked unchanged.
     */
    final void setButtonListeners() {
        if (!guideActive) {
            if (settingButton != null) {
                settingButton.setOnClickListener(this);
                settingButton.setEnabled(true);
            }
            if (addButton != null) {
                addButton.setOnClickListener(this);
                addButton.setEnabled(true);
            }
            if (coinButton != null) {
                coinButton.setOnClickListener(this);
                coinButton.setEnabled(true);
            }
            if (goldText != null) {
                goldText.setOnClickListener(this);
                goldText.setEnabled(true);
            }
            if (shuffleButton != null) {
                shuffleButton.setOnClickListener(this);
                shuffleButton.setEnabled(true);
            }
            if (hintButton != null) {
                hintButton.setOnClickListener(this);
                hintButton.setEnabled(true);
            }
            if (cherryButton != null) {
                cherryButton.setOnClickListener(this);
                cherryButton.setEnabled(true);
            }
            if (passButton != null) {
                passButton.setOnClickListener(this);
                passButton.setEnabled(true);
            }

            if (cherryButton != null) {
                cherryButton.setExtraWordView(this);
                cherryButton.setEnabled(true);
            }

            if (giftBox != null) {
                giftBox.setOnClickListener(this);
                giftBox.setEnabled(true);
            }
        }
    }

    /**
     * Called by the presenter to present a fresh plate. A special level slides the letters in at
     * the first pre-draw of the letters layout. A normal level first puts the hands back over the
     * plate, then opens them on that pre-draw. Each listener removes itself first, so it runs only
     * once.
     */
    @Override
    public final void resetPlate() {
        if (isSpecialLevel) {
            plate.setBackgroundResource(R.drawable.main_scene_plate);
            UiUtils.addPreDrawListener(lettersLayout, new Runnable() {
                @Override
                public void run() {
                    UiUtils.removePreDrawListener(lettersLayout);
                    inputLocked = false;
                    new LettersSlideInStarter(MainSceneActivity.this).run();
                }
            });
        } else {
            handRight.setTranslationX(0);
            handRight.setTranslationY(0);
            handLeft.setTranslationX(0);
            handLeft.setTranslationY(0);

            UiUtils.addPreDrawListener(lettersLayout, new Runnable() {
                @Override
                public void run() {
                    UiUtils.removePreDrawListener(lettersLayout);
                    openHands();
                }
            });
        }
    }

    // Moves the hands aside to reveal the plate, then slides the letters in.
    private void openHands() {
        plate.setBackgroundResource(R.drawable.main_scene_plate);
        hideHands(this);
        // The 850 ms delay ends 50 ms after the 800 ms hand animation; input unlocks only then.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputLocked = false;
                new LettersSlideInStarter(MainSceneActivity.this).run();
            }
        }, 850L);
    }

    /**
     * Slides each hand screenHeight pixels down and outwards (left hand to the left, right hand to
     * the right) over 800 ms. resetPlate sets these translations back to zero for the next normal
     * level.
     */
    static void hideHands(MainSceneActivity activity) {
        activity.handLeft.animate().translationX(-activity.screenHeight).translationY(activity.screenHeight).setDuration(800L);
        activity.handRight.animate().translationX(activity.screenHeight).translationY(activity.screenHeight).setDuration(800L);
    }

    // Restarts the 15 s idle delay before the hint button wobbles.
    static void startIdleAnimation(MainSceneActivity activity) {
        activity.animHandler.removeCallbacks(activity.idleRunnable);
        activity.animHandler.postDelayed(activity.idleRunnable, 15000L);
    }

    /**
     * Plays a coin animation from source to the top bar in an overlay attached to the coin button.
     * When it ends, the gold text is refreshed, the bird counter is set to coins if that is 0 or
     * more, and the overlay is hidden.
     */
    @Override
    public final void flyCoinsToTop(RectF source, final int coins) {
        final ViewOverlay coinToTopOverlay = ViewOverlay.attach(coinButton, new CoinsToTopOverlayProvider());
        TopWindowView topWindowView = (TopWindowView) coinToTopOverlay.show();
        topWindowView.startCoinMoveUpAnimation(new TopWindowView.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                refreshCoins(coins);
                coinToTopOverlay.hide();
            }
        }, source);
    }

    /**
     * Works like flyCoinsToTop, but with an overlay on the bird image and the bird-down animation;
     * coins reaches refreshCoins when it ends.
     */
    @Override
    public final void flyBirdToTop(RectF source, final int coins) {
        final ViewOverlay birdView = ViewOverlay.attach(birdImage, new BirdToTopOverlayProvider());
        TopWindowView topWindowView = (TopWindowView) birdView.show();
        topWindowView.startBirdMoveDownAnimation(new TopWindowView.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                refreshCoins(coins);
                birdView.hide();
            }
        }, source);
    }

    /**
     * Shows an overlay the caller has already attached and runs the bird move on it;
     * BirdMoveEndListener receives the end of the animation.
     */
    @Override
    public final void moveBirdTo(final ViewOverlay overlay, RectF source) {
        TopWindowView topWindowView = (TopWindowView) overlay.show();
        topWindowView.startBirdMoveToAnimation(new BirdMoveEndListener(overlay), source);
    }

    @Override
    public final void startWordsEnter() {
        wordsLayout.startEnterAnimation();
    }

    /**
     * Refreshing with -1 updates only the gold text and leaves the bird counter unchanged.
     */
    @Override
    public final void flyCoinsBack(RectF source) {
        final ViewOverlay coinToTopOverlay = ViewOverlay.attach(coinButton, new CoinsBackOverlayProvider());
        TopWindowView topWindowView = (TopWindowView) coinToTopOverlay.show();
        topWindowView.startCoinMoveUpAnimation(new TopWindowView.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                refreshCoins(-1);
                coinToTopOverlay.hide();
            }
        }, source);
    }

    /**
     * Starts timing the session for onPause and refreshes the coins. It sets the cherry button
     * full or empty according to whether ExtraWordTracker can afford one, restarts the 15 s idle
     * delay, lets the setting button work again and reloads the hint price.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sessionStartMillis = System.currentTimeMillis();
        refreshCoins(-1);
        if (ExtraWordTracker.getInstance().canAfford()) {
            showFull();
        } else {
            showEmpty();
        }

        animHandler.removeCallbacks(idleRunnable);
        animHandler.postDelayed(idleRunnable, 15000L);

        settingsOpened = false;
        updateHintPrice();

        e.showShareRewardOnce(this);
    }

    /**
     * Called from onResume and on a preference change, so the price label follows the discount
     * flag without a restart.
     */
    private void updateHintPrice() {
        if (ConfigPreferences.getInstance().getBooleanDefault("is_discount_daily_gift_hint")) {
            giftPrice = 62;
        } else {
            giftPrice = 125;
        }
        hintCoinText.setText(String.valueOf(giftPrice));
    }

    /**
     * Releases the presenter's hold on this activity and clears every pending post on both
     * handlers, which ends the self-reposting loops. It stops preference callbacks, closes and
     * detaches each guide that was created, dismisses the setting dialog (ignoring failures) and
     * cancels the daily hint timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GamePlayPresenter.getInstance().release(this);
        animHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        ConfigPreferences.getInstance().unregisterListener(this);

        guideRunnable = null;
        idleRunnable = null;

        if (extraWordGuide != null) {
            extraWordGuide.dismiss();
            extraWordGuide.detach();
        }

        if (shuffleHintGuide != null) {
            shuffleHintGuide.dismiss();
            shuffleHintGuide.detach();
        }

        if (starsGuide != null) {
            starsGuide.dismiss();
            starsGuide.detach();
        }

        if (specialGuide != null) {
            specialGuide.closeGuide();
            specialGuide.detach();
        }

        if (specialLevelGuide != null) {
            specialLevelGuide.dismiss();
            specialLevelGuide.detach();
        }

        if (settingDialog != null) {
            try {
                settingDialog.getDialog().dismiss();
            } catch (Exception e) {

            }
        }
        settingDialog = null;

        DailyGiftHintManager.getInstance().cancelTimer();
    }

    /**
     * While a banner is shown, the bottom controls move down 16 dp (the pass text 10 dp) over 200
     * ms and the shown flag is stored. Hiding the banner moves them back to 0. handleStageIntent's
     * caller resets the flag on each scene entry.
     */
    @Override
    protected final void setAdVisible(boolean visible) {
        if (visible) {
            ConfigPreferences.getInstance().putBoolean2("is_main_scene_banner_ad_shown", true);
            tapImage.animate().translationY(DeviceInfo.dpToPx(this, 16)).setDuration(200);
            cherryButton.animate().translationY(DeviceInfo.dpToPx(this, 16)).setDuration(200);
            passButton.animate().translationY(DeviceInfo.dpToPx(this, 16)).setDuration(200);
            birdLayout.animate().translationY(DeviceInfo.dpToPx(this, 16)).setDuration(200);
            passTextLayout.animate().translationY(DeviceInfo.dpToPx(this, 10)).setDuration(200);
            giftLayout.animate().translationY(DeviceInfo.dpToPx(this, 16)).setDuration(200);
        } else {
            ConfigPreferences.getInstance().putBoolean2("is_main_scene_banner_ad_shown", false);
            tapImage.animate().translationY(0).setDuration(200);
            cherryButton.animate().translationY(0).setDuration(200);
            passButton.animate().translationY(0).setDuration(200);
            birdLayout.animate().translationY(0).setDuration(200);
            passTextLayout.animate().translationY(0).setDuration(200);
            giftLayout.animate().translationY(0).setDuration(200);
        }
    }

    /**
     * Every tap restarts the 15 s idle delay before the click is dispatched. levelData identifies
     * the current stage for analytics.
     */
    @Override
    public void onClick(View view) {
        animHandler.removeCallbacks(idleRunnable);
        animHandler.postDelayed(idleRunnable, 15000L);
        GameDataManager.GameData levelData = new GameDataManager.GameData(chapter, challenge, levelIndex);
        switch (view.getId()) {
            case R.id.main_scene_setting:
                // settingsOpened makes a quick double tap open settings only once. The letter
                // cache is dropped and the content view cached before launch, as in onPause and
                // back.
                if (!settingsOpened) {
                    settingsOpened = true;

                    AnalyticsEvents.trackShowSettingPage("setting_page_main_scene");
                    Intent intent = new Intent(this, SettingActivity.class);
                    intent.putExtra("setting_page_enter_source", "setting_page_main_scene");
                    lettersView.destroyDrawingCache();
                    UiUtils.cacheViewBitmap(findViewById(android.R.id.content));
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.main_scene_shuffle:
                GamePlayPresenter.getInstance().shuffleLetters();
                AnalyticsEvents.trackMainSceneShuffle(levelData, currentSpecialKey);
                break;
            case R.id.main_scene_hint:
                // oldGold is the score before spending and is reported with the event. Coins are
                // spent only when the score covers giftPrice and the presenter's tryShuffle
                // returns true; with the discount on, a score of 62 is enough.
                int oldGold = PlayerProgress.getInstance().getScore();
                if (PlayerProgress.getInstance().getScore() >= giftPrice) {
                    if (GamePlayPresenter.getInstance().tryShuffle()) {
                        ArrayList<LetterCell> foundWords = GamePlayPresenter.getInstance().getFoundWords();
                        PlayerProgress.getInstance().spendCoins(giftPrice);
                        goldText.setText(PlayerProgress.getInstance().getCoins());
                        AnalyticsEvents.trackMainSceneHintWithLetters(levelData, currentSpecialKey, "hint_result_hinted", oldGold, foundWords);
                    }
                } else {
                    // The first tap of a level with too few coins opens the gift box (first time
                    // ever) or billing; later taps do nothing until handleStageIntent resets hintReady.
                    if (hintReady) {
                        hintReady = false;
                        if (GuideHelper.tryShowGiftGuide()) {
                            AnalyticsEvents.trackMainSceneHint(levelData, currentSpecialKey, "hint_result_show_gift", oldGold);
                        } else {
                            AnalyticsEvents.trackMainSceneHint(levelData, currentSpecialKey, "hint_result_show_billling", oldGold);
                        }
                    }
                }
                break;
            case R.id.main_scene_cherry:
                AnalyticsEvents.trackMainSceneExtraWord(levelData, currentSpecialKey);
                startActivity(new Intent(this, ExtraWordActivity.class));
                break;
            case R.id.main_scene_pass:
                // Starts this scene again with NEXT_LEVEL and CLEAR_TOP; the intent reaches
                // handleStageIntent through either onNewIntent or a fresh onCreate.
                AnalyticsEvents.trackMainScenePass(currentSpecialKey);
                Intent levelIntent = new Intent(this, MainSceneActivity.class);
                levelIntent.putExtra("STAGE_TYPE", "NEXT_LEVEL");
                levelIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(levelIntent);
                break;
            case R.id.main_scene_gift_box:
                AnalyticsEvents.trackMainSceneGiftBox(levelData);
                startActivity(new Intent(this, GiftBoxActivity.class));
                break;
            case R.id.mask_sum_coin:
            case R.id.main_scene_add:
            case R.id.mask_user_gold:
                // Billing receives the current stage and special key, so it can return the player
                // to the same place.
                Intent billingIntent = new Intent(this, BillingActivity.class);
                billingIntent.putExtra("billing_enter_page", "billing_page_from_main_scene_add");
                billingIntent.putExtra("current_chapter", chapter);
                billingIntent.putExtra("current_challenge", challenge);
                billingIntent.putExtra("current_level", levelIndex);
                billingIntent.putExtra("current_special_key", currentSpecialKey);

                startActivity(billingIntent);
                break;
        }
    }

    /**
     * Every request code is handled the same way. A result of R.id.btn_setting_quit or 4 leaves
     * for the stage list and finishes this activity. If the result carries both the last-challenge
     * and all-cleared extras, they are passed on with no stage; otherwise the presenter's current
     * stage is passed.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == R.id.btn_setting_quit || resultCode == 4) {
            GamePlayPresenter selector = GamePlayPresenter.getInstance();
            GameDataManager.GameData data1 = new GameDataManager.GameData(selector.getCurrentChapter(), selector.getCurrentChallenge(), selector.getCurrentLevel());
            Intent intent = null;
            if (data != null) {
                if (data.hasExtra("IS_LAST_CHALLENGE_OF_CHAPTER") &&
                        data.hasExtra("IS_ALL_CHAPTER_CLEARED")) {
                    intent = StageListActivity.createIntent(MainSceneActivity.this, null, selector.isSpecialKeyAvailable());
                    intent.putExtra("IS_LAST_CHALLENGE_OF_CHAPTER",
                            data.getBooleanExtra("IS_LAST_CHALLENGE_OF_CHAPTER", false));
                    intent.putExtra("IS_ALL_CHAPTER_CLEARED",
                            data.getBooleanExtra("IS_ALL_CHAPTER_CLEARED", false));
                } else {
                    intent = StageListActivity.createIntent(MainSceneActivity.this, data1, selector.isSpecialKeyAvailable());
                }
            } else {
                intent = StageListActivity.createIntent(MainSceneActivity.this, data1, selector.isSpecialKeyAvailable());
            }
            startActivity(intent);
            finish();
        }

        // isActive comes back after every result: at once after onNewIntent, otherwise 50 ms
        // later.
        if (newIntentPending) {
            isActive = true;
            newIntentPending = false;
        } else {
            animHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isActive = true;
                    newIntentPending = false;
                }
            }, 50);
        }

    }

    /**
     * Flies a found bonus word from the current word display to the cherry button. The target is
     * the offset between the two views' screen centres; for example, a cherry centre at (100, 300)
     * and a word centre at (540, 700) give (−440, −400). Target size and radius are both 55 dp.
     */
    @Override
    public final void animateWordToExtra(String word) {
        int[] locationE = new int[2];
        cherryButton.getLocationOnScreen(locationE);
        int centerXE = locationE[0] + cherryButton.getWidth() / 2;
        int centerYE = locationE[1] + cherryButton.getHeight() / 2;

        int[] locationC = new int[2];
        currentWordView.getLocationOnScreen(locationC);
        int centerXC = locationC[0] + currentWordView.getWidth() / 2;
        int centerYC = locationC[1] + currentWordView.getHeight() / 2;

        int radius = DeviceInfo.dpToPx(this, 55);

        PointF targetXY = new PointF(centerXE - centerXC, centerYE - centerYC);
        PointF targetSize = new PointF(radius, radius);

        final ResultToExtraView extraTransform = new ResultToExtraView(MainSceneActivity.this);
        extraTransform.setWord(word);
        extraTransform.setTargetPosition(targetXY);
        extraTransform.setTargetSize(targetSize);
        extraTransform.setTargetRadius(radius);
        // The overlay copies the word view's measured size, gravity and margins so it starts
        // exactly over that view; the word view is cleared as the copy is added to rootLayout.
        FrameLayout.LayoutParams currentWordLayoutParam = (FrameLayout.LayoutParams) currentWordView.getLayoutParams();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(currentWordView.getMeasuredWidth(), currentWordView.getMeasuredHeight());
        lp.gravity = currentWordLayoutParam.gravity;
        lp.topMargin = currentWordLayoutParam.topMargin;
        lp.leftMargin = currentWordLayoutParam.leftMargin;
        lp.bottomMargin = currentWordLayoutParam.bottomMargin;
        lp.rightMargin = currentWordLayoutParam.rightMargin;
        extraTransform.setLayoutParams(lp);

        extraTransform.setTransformAnimationListener(new ExtraTransformEndListener(this, extraTransform));
        currentWordView.clear();
        rootLayout.addView(extraTransform);
    }

    /**
     * First-play tutorial. A talk bubble types out step-1 text naming the first word, highlighted
     * in green, while the board is masked except for that word's cells and the letter view plays
     * the word's path. guideActive and guideStep 0 send the next connected word to onWordHandled.
     */
    @Override
    public final void startGuide() {
        guideActive = true;
        guideStep = 0;
        String firstWord = wordsLayout.getWordSparseArray().valueAt(0).toUpperCase();
        String text = getString(R.string.guide_how_to_play_step1, firstWord);

        int green = getResources().getColor(R.color.guide_green_text_color);
        SparseArray<HashMap<Integer, Integer>> spanMap = new SparseArray<>();
        HashMap<Integer, Integer> spanRange = new HashMap<>();

        // start and end mark the word inside the text; for example, "CAT" at index 10 gives 10 to
        // 13. The last index passed to createSpanGroup is the text's final character.
        int start = text.indexOf(firstWord);

        int end = text.indexOf(firstWord) + firstWord.length();

        spanRange.put(start, end);
        spanMap.put(green, spanRange);
        guideSpannable = new SpannableString(text);
        spanHelper = TypewriterUtils.createSpanGroup(text.length() - 1, spanMap, guideColor, guideSpannable);

        // The bubble starts one screenHeight to the left and slides in after 500 ms with
        // overshoot; the typewriter is posted for the same moment.
        guideTalkLayout.setTranslationX(-screenHeight);
        guideBackground.setVisibility(View.VISIBLE);

        guideTalkLayout.animate().setStartDelay(500).translationX(0).setDuration(500).setInterpolator(e.overshootInterpolator());

        animHandler.postDelayed(new GuideTalkTypewriter(this), 500);

        disableButtons();

        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) guideTalkLayout.getLayoutParams();
        // Here UiUtils.getScreenHeight is used directly, placing the bubble a quarter of the way
        // down the screen.
        lp1.topMargin = (int) (UiUtils.getScreenHeight(MainSceneActivity.this) * 0.25f);
        guideTalkLayout.setLayoutParams(lp1);
        HashMap<LetterCell, RectF> rectHashMap = wordsLayout.getAllLettersDisplayRectF();
        // The word is read again without upper-casing, because cells are matched to it with the
        // case-sensitive TextUtils.equals.
        firstWord = wordsLayout.getWordSparseArray().valueAt(0);
        GamePlayPresenter.getInstance().selectWord(firstWord);
        List<RectF> rectFList = findLetterRects(firstWord, rectHashMap);
        // If no cells match, the guide ends at once instead of highlighting nothing.
        if (rectFList == null || rectFList.size() == 0) {
            resetGuide();
        } else {
            // The size of the cutout's corners scales with cell width at 15/216 of it; for
            // example, a 108 px cell gives 7.
            float ratio = rectFList.get(0).width() * 15.0f / 216.0f;
            guideBackground.setTransparentRectFList(rectFList, (int) ratio);
            lettersView.playGuidePath(firstWord.toLowerCase());
        }
        AnalyticsEvents.trackBaseEvent("event_play_guide_show");
        tapImage.setVisibility(View.GONE);
    }

    /**
     * The extra-word store is full. Where the cherry button is shown (the same chapter test as
     * handleStageIntent), it takes status 1 and the tap marker starts pulsing after 4 s. Before
     * that point both stay hidden and any pending pulse is removed.
     */
    @Override
    public void showFull() {
        if (chapter > 1 || (chapter == 1 && challenge > 1) || chapter == 1 && challenge == 1 && levelIndex >= 0) {
            if (tapImage != null) {
                tapImage.setVisibility(View.VISIBLE);
            }
            if (cherryButton != null) {
                cherryButton.setStatus(1);
            }
            animHandler.postDelayed(guideRunnable, 4000L);
        } else {
            cherryButton.setVisibility(View.GONE);
            tapImage.setVisibility(View.GONE);
            animHandler.removeCallbacks(guideRunnable);
        }
    }

    /**
     * The store is not full: the cherry button takes status 2, and the tap marker is hidden and
     * stops pulsing.
     */
    @Override
    public void showEmpty() {
        if (tapImage != null) {
            tapImage.setVisibility(View.GONE);
        }
        if (cherryButton != null) {
            cherryButton.setStatus(2);
        }

        animHandler.removeCallbacks(guideRunnable);
    }

    /**
     * Ends any guide. The order matters: setButtonListeners does nothing while guideActive is
     * true. This method also unlocks the letter view's events and restarts the 15 s idle delay.
     */
    private void resetGuide() {
        inputLocked = false;
        guideActive = false;
        guideStep = 0;
        setButtonListeners();
        guideBackground.setVisibility(View.GONE);
        lettersView.clearGuidePath();
        animHandler.removeCallbacks(idleRunnable);
        animHandler.postDelayed(idleRunnable, 15000L);
        lettersView.unLockEvents();
    }

    @Override
    public final void showSwipeToast() {
        SlideToast toast = SlideToast.make(MainSceneActivity.this, getString(R.string.toast_swipe_the_letters));
        toast.show();
    }

    @Override
    public final void showAlreadyFoundToast() {
        SlideToast toast = SlideToast.make(MainSceneActivity.this, getString(R.string.toast_extra_already_found));
        toast.show();
    }

    /**
     * The gold text always follows PlayerProgress. A value of 0 or more also becomes the bird
     * counter; −1 leaves the counter as it is.
     */
    @Override
    public final void refreshCoins(int whoAddedCoins) {
        goldText.setText(PlayerProgress.getInstance().getCoins());
        if (whoAddedCoins >= 0) {
            birdText.setText(String.valueOf(whoAddedCoins));
        }
    }

    /**
     * Also stops the idle wobble and sets inputLocked, which keeps back from opening settings.
     * setButtonListeners undoes the buttons but not inputLocked.
     */
    @Override
    public final void disableButtons() {
        animHandler.removeCallbacks(idleRunnable);
        inputLocked = true;
        if (settingButton != null) {
            settingButton.setOnClickListener(null);
            settingButton.setEnabled(false);
        }
        if (addButton != null) {
            addButton.setOnClickListener(null);
            addButton.setEnabled(false);
        }
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(null);
            shuffleButton.setEnabled(false);
        }
        if (hintButton != null) {
            hintButton.setOnClickListener(null);
            hintButton.setEnabled(false);
        }
        if (cherryButton != null) {
            cherryButton.setOnClickListener(null);
            cherryButton.setEnabled(false);
        }
        if (passButton != null) {
            passButton.setOnClickListener(null);
            passButton.setEnabled(false);
        }
        if (giftBox != null) {
            giftBox.setOnClickListener(null);
            giftBox.setEnabled(false);
        }
        if (coinButton != null) {
            coinButton.setOnClickListener(null);
            coinButton.setEnabled(false);
        }
        if (goldText != null) {
            goldText.setOnClickListener(null);
            goldText.setEnabled(false);
        }
    }

    /**
     * Only disables the letter view; handleStageIntent enables it again for the next stage.
     */
    @Override
    public final void lockLetters() {
        lettersView.setEnabled(false);
    }

    /**
     * Returns the display rectangles of every cell whose word equals word, in HashMap order rather
     * than letter order. It returns null when the map is null or the word empty, and an empty list
     * when nothing matches; callers end the guide in both cases.
     */
    private static List<RectF> findLetterRects(String word, HashMap<LetterCell, RectF> rectMap) {
        List<RectF> entry = null;
        if (rectMap != null && !TextUtils.isEmpty(word)) {
            entry = new ArrayList<>();
            for (Map.Entry<LetterCell, RectF> item : rectMap.entrySet()) {
                if (TextUtils.equals(item.getKey().getWord(), word)) {
                    entry.add(item.getValue());
                }
            }
        }
        return entry;
    }

    /**
     * Every call restarts the idle delay. Only code 0 matters, and only during the how-to-play
     * guide: step 0 moves on to the second word, and step 1 finishes the guide.
     */
    @Override
    public final void onWordHandled(int code) {
        animHandler.removeCallbacks(idleRunnable);
        animHandler.postDelayed(idleRunnable, 15000L);
        switch (code) {
            case 0:
                if (guideActive) {
                    if (guideStep == 0) {
                        guideStep = 1;

                        // The typewriter keeps its animator in talkText's tag. A running animator
                        // is cancelled and stripped of its listeners before the bubble text is
                        // cleared.
                        Object runningAnimator = talkText.getTag();
                        if (runningAnimator != null && runningAnimator instanceof ObjectAnimator) {
                            ObjectAnimator t = (ObjectAnimator) runningAnimator;
                            if (t.isStarted()) {
                                t.cancel();
                                t.removeAllListeners();
                                t.removeAllUpdateListeners();
                            }
                            talkText.setTag(null);
                        }
                        talkText.setText(null);

                        // The bubble rises by 20% of the screen height and, 500 ms later, shows
                        // the step-3 text with the second word. This relies on the board having at
                        // least two words.
                        guideTalkLayout.animate().translationY(-UiUtils.getScreenHeight(MainSceneActivity.this) * 0.20f)
                                .setDuration(500);
                        final String word = wordsLayout.getWordSparseArray().valueAt(1).toUpperCase();

                        animHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                talkText.setText(getString(R.string.guide_how_to_play_step3, word));
                            }
                        }, 500);

                        HashMap<LetterCell, RectF> rectHashMap = wordsLayout.getAllLettersDisplayRectF();
                        // Lower-casing matches the word to the cells' case-sensitive comparison,
                        // as startGuide does.
                        GamePlayPresenter.getInstance().selectWord(word.toLowerCase());
                        List<RectF> rectFList = findLetterRects(word.toLowerCase(), rectHashMap);
                        if (rectFList == null || rectFList.size() == 0) {
                            resetGuide();
                        } else {
                            float ratio = rectFList.get(0).width() * 15.0f / 216.0f;
                            guideBackground.setTransparentRectFList(rectFList, (int) ratio);
                            lettersView.playGuidePath(word.toLowerCase());
                        }
                        AnalyticsEvents.trackBaseEvent("event_first_letter_connected");
                    } else if (guideStep == 1) {
                        // Second word connected: the selection is cleared and the guide ends.
                        GamePlayPresenter.getInstance().clearSelection();
                        resetGuide();
                        AnalyticsEvents.trackBaseEvent("event_second_letter_connected");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds this session's whole seconds to user_play_time; for example, resuming at 10 000 ms and
     * pausing at 75 500 ms adds 65 s. A clock that has gone backwards adds nothing.
     */
    @Override
    public void onPause() {
        super.onPause();

        sessionPauseMillis = System.currentTimeMillis();
        if (sessionPauseMillis >= sessionStartMillis) {
            long totalPlayTimeSeconds = ConfigPreferences.getInstance().getLongDefault("user_play_time");
            long durationMillis = sessionPauseMillis - sessionStartMillis;
            long durationSeconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis);
            ConfigPreferences.getInstance().putLong2("user_play_time", totalPlayTimeSeconds + durationSeconds);
        }

        // With isActive set, a pause shows the setting dialog over a cached snapshot of the
        // content view. A pause following this activity's own startActivity call only sets
        // settingsOnPause back to true.
        if (isActive) {
            if (settingsOnPause) {
                lettersView.destroyDrawingCache();
                UiUtils.cacheViewBitmap(findViewById(android.R.id.content));
                if (!settingDialog.isShowing()) {
                    try {
                        settingDialog.show();
                    } catch (Exception e) {

                    }
                }
            } else {
                settingsOnPause = true;
            }
        }

        // Presenter records are saved on every pause, and the idle wobble stops.
        GamePlayPresenter.getInstance().saveRecords();

        animHandler.removeCallbacks(idleRunnable);
    }

    /**
     * Both launch overrides clear settingsOnPause after launching, so the pause that follows does
     * not show the setting dialog.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

        settingsOnPause = false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        settingsOnPause = false;
    }

    /**
     * A completed level restarts the 15 s idle delay.
     */
    @Override
    public final void onComplete() {
        animHandler.removeCallbacks(idleRunnable);
        animHandler.postDelayed(idleRunnable, 15000L);
    }

    /**
     * During a guide, back opens settings only while one of the five guide views is marked shown.
     * Outside a guide, it opens settings only when input is not locked. In both cases the letter
     * cache is dropped and the content view cached first.
     */
    @Override
    public void onBackPressed() {
        if (guideActive) {
            if (((extraWordGuide != null && extraWordGuide.shown) ||
                    (shuffleHintGuide != null && shuffleHintGuide.shown) ||
                    (starsGuide != null && starsGuide.shown) ||
                    (specialGuide != null && specialGuide.shown) ||
                    (specialLevelGuide != null && specialLevelGuide.shown))) {
                lettersView.destroyDrawingCache();
                View rootView = findViewById(android.R.id.content);
                UiUtils.cacheViewBitmap(rootView);
                openSettings();
            }
        } else {
            if (!inputLocked) {
                lettersView.destroyDrawingCache();
                View rootView = findViewById(android.R.id.content);
                UiUtils.cacheViewBitmap(rootView);
                openSettings();
            }
        }
    }

    /**
     * Uses request code 0, unlike the setting button's 10; onActivityResult treats both the same.
     */
    private void openSettings() {
        AnalyticsEvents.trackShowSettingPage("setting_page_main_scene");
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("setting_page_enter_source", "setting_page_main_scene");
        startActivityForResult(intent, 0);
    }

    /**
     * The gift box flag fades the gift box in over 300 ms and hides the right decoration, or hides
     * the gift box. The coin key refreshes the gold text. The ask-friends flag is used once:
     * share_source becomes 1 and the share screen opens without the pause dialog. The discount
     * flag updates the hint price.
     */
    @Override
    public final void onChanged(ConfigPreferences.PreferenceKey<?> p) {
        super.onChanged(p);
        if (p.matches("show_gift_box_in_main_scene")) {
            boolean isAd = ConfigPreferences.getInstance().getBooleanDefault("show_gift_box_in_main_scene");
            if (isAd && !isSpecialLevel) {
                giftLayout.setAlpha(0);
                giftLayout.setVisibility(View.VISIBLE);
                giftLayout.animate().alpha(1).setDuration(300);
                decorationRight.setVisibility(View.GONE);

            } else {
                giftLayout.setVisibility(View.GONE);
            }
        }

        if (p.matches("coin")) {
            goldText.setText(PlayerProgress.getInstance().getCoins());
        }

        if (p.matches("is_click_setting_dialog_ask_friends")) {
            boolean isClick = ConfigPreferences.getInstance().getBooleanDefault("is_click_setting_dialog_ask_friends");
            if (isClick) {
                settingsOnPause = false;
                ConfigPreferences.getInstance().putInt2("share_source", 1);
                ConfigPreferences.getInstance().putBoolean2("is_click_setting_dialog_ask_friends", false);
                startActivity(new Intent(this, ShareAppActivity.class));
            }
        }

        if (p.matches("is_discount_daily_gift_hint")) {
            updateHintPrice();
        }
    }

    /**
     * Every guide opener follows the same pattern: lock letter events, stop the wobble, set
     * guideActive and disable the buttons. It then attaches a new guide view to rootLayout with
     * this activity as callback and marks it shown. onFinished undoes this through resetGuide.
     */
    @Override
    public final void openExtraGuide(String word) {
        lettersView.lockEvents();
        animHandler.removeCallbacks(idleRunnable);
        guideActive = true;
        disableButtons();
        extraWordGuide = new GuideExtraView(this, this);
        extraWordGuide.formatBirdText(word);
        extraWordGuide.setView(rootLayout);
        extraWordGuide.shown = true;
    }

    /**
     * Same pattern as openExtraGuide, for the shuffle and hint guide.
     */
    @Override
    public final void showShuffleGuide() {
        lettersView.lockEvents();
        animHandler.removeCallbacks(idleRunnable);
        guideActive = true;
        disableButtons();
        shuffleHintGuide = new ShuffleAndHintGuideView(this, this);
        shuffleHintGuide.setView(rootLayout);
        shuffleHintGuide.shown = true;
    }

    /**
     * Same pattern; the stars guide also receives launchIntent.
     */
    @Override
    public final void showStarsGuide(Intent launchIntent) {
        lettersView.lockEvents();
        animHandler.removeCallbacks(idleRunnable);
        guideActive = true;
        disableButtons();
        starsGuide = new StarsRewardGuide(this, this);
        starsGuide.setIntent(launchIntent);
        starsGuide.setView(rootLayout);
        starsGuide.shown = true;
    }

    /**
     * Same pattern; the special-level guide receives launchIntent through setLaunchIntent.
     */
    @Override
    public final void showSpecialGuide(Intent launchIntent) {
        lettersView.lockEvents();
        animHandler.removeCallbacks(idleRunnable);
        guideActive = true;
        disableButtons();
        specialGuide = new SpecialLevelLineGuide(this, this);
        specialGuide.setLaunchIntent(launchIntent);
        specialGuide.setView(rootLayout);
        specialGuide.shown = true;
    }

    /**
     * Same pattern; this guide also receives launchIntent.
     */
    @Override
    public final void showSpecialLevelGuide(Intent launchIntent) {
        lettersView.lockEvents();
        animHandler.removeCallbacks(idleRunnable);
        guideActive = true;
        disableButtons();
        specialLevelGuide = new SpecialLineGuide(this, this);
        specialLevelGuide.setIntent(launchIntent);
        specialLevelGuide.setView(rootLayout);
        specialLevelGuide.shown = true;
    }

    /**
     * The shared end for every guide overlay: resetGuide re-enables input, buttons and the idle
     * wobble.
     */
    @Override
    public final void onFinished() {
        resetGuide();
    }
}
