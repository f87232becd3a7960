/*
 * Shows the extra-word tutorial as its own screen. onCreate queues layout runnables that size and
 * place the talk panel, bubble, background and "got it" button, then slides the talk panel in from
 * the left. When that slide ends, TalkSlideInListener types out the text, with one phrase colored
 * green. The runnables and listener read the activity's view fields and screenHeight directly, so
 * onCreate assigns those before layout runs. A preference listener, registered in onCreate and
 * removed in onDestroy, shifts the bubble and background when the banner ad flag turns on.
 */
package com.norrara.wordchoco.game.guide.extraword;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.a.a.e;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.guide.extraword.widget.ExtraWordBackgroundView;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.settings.SettingActivity;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.TypewriterUtils;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.SpanState;

import java.util.HashMap;

public class GuideExtraActivity extends GameDialogActivity implements View.OnClickListener, ConfigPreferences.KeyChangeCallback {
    RelativeLayout talkLayout;
    ExtraWordBackgroundView backgroundView;
    TextView talkText;
    ImageView bubbleView;
    MainSceneStrokeTextView gotItButton;

    /**
     * Screen height minus the soft navigation bar, if there is one. BubbleSizeRunnable sizes the
     * bubble from this value.
     */
    int screenHeight;
    private int screenWidth;

    /**
     * Both are built in onCreate and read only by TalkSlideInListener when typing starts;
     * talkSpans is the span group made over talkSpannable.
     */
    SpannableString talkSpannable;
    SpanState talkSpans;
    /**
     * Opaque highlight color (alpha FF) handed to createSpanGroup for the typed text.
     */
    private int highlightBgColor = Color.parseColor("#FFffefde");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_extra);
        ConfigPreferences.getInstance().registerListener(this);

        // Reduced here, before any layout runnable is queued, because BubbleSizeRunnable reads
        // this field only when layout happens.
        screenHeight = UiUtils.getScreenHeight(this);
        UiUtils.getScreenWidth(this);
        if (UiUtils.hasSoftNavigationBar(this)) {
            screenHeight -= UiUtils.getNavigationBarHeight(this);
        }

        // Used only to park the talk panel one full screen width off the left edge before it
        // slides in.
        this.screenWidth = UiUtils.getScreenWidth(this);

        gotItButton = (MainSceneStrokeTextView)findViewById(R.id.btn_got_it);
        gotItButton.setOnClickListener(this);
        // widen the button by 20dp once it has been laid out
        UiUtils.addGlobalLayoutListener(gotItButton, new ButtonWidthRunnable(this));

        talkText = (TextView) findViewById(R.id.tv_talk);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, talkText);

        String fullTalk = getString(R.string.guide_extra_desc);
        String greenTalk = getString(R.string.guide_extra_desc_color_text);
        int color = getResources().getColor(R.color.guide_green_text_color);
        SparseArray<HashMap<Integer,Integer>> spanColors = new SparseArray<>();
        HashMap<Integer, Integer> range = new HashMap<>();
        // The map runs from start index to end index of the first occurrence of greenTalk, and the
        // outer SparseArray keys it by color; e.g. greenTalk found at 12 with 9 characters gives
        // 12 → 21.
        range.put(fullTalk.indexOf(greenTalk), fullTalk.indexOf(greenTalk) + greenTalk.length());
        spanColors.put(color, range);

        talkSpannable = new SpannableString(fullTalk);
        // Passes the index of the last character, e.g. 59 for a 60-character text.
        talkSpans = TypewriterUtils.createSpanGroup(fullTalk.length()-1, spanColors, highlightBgColor, talkSpannable);

        talkText.setIncludeFontPadding(false);

        talkLayout = (RelativeLayout)findViewById(R.id.ly_guide_talk);
        backgroundView = (ExtraWordBackgroundView)findViewById(R.id.activity_main);
        // Read once here; later changes to the flag arrive through onChanged.
        boolean isShown = ConfigPreferences.getInstance().getBooleanDefault("is_main_scene_banner_ad_shown");
        // Unlike screenHeight, this keeps the navigation bar height, so the margins set in TalkMarginRunnable and
        // ButtonMarginRunnable are fractions of the full screen.
        int sh = UiUtils.getScreenHeight(this);
        UiUtils.addGlobalLayoutListener(talkLayout, new TalkMarginRunnable(this, sh));
        UiUtils.addGlobalLayoutListener(gotItButton, new ButtonMarginRunnable(this, sh));
        bubbleView = (ImageView)findViewById(R.id.bubble);
        // isShown is copied into the runnable, so the bubble margin uses the flag's value at
        // creation, not at layout time.
        UiUtils.addGlobalLayoutListener(bubbleView, new BubbleSizeRunnable(this, isShown));
        if (isShown) {
            // shift the background up while the banner ad is shown
            UiUtils.addGlobalLayoutListener(backgroundView, new BackgroundShiftRunnable(this));
        }

        // The panel waits 500 ms, then slides over 500 ms with overshoot; typing starts from the
        // listener only after the slide, about 1 s after onCreate.
        talkLayout.setTranslationX(-screenWidth);
        talkLayout.animate().setStartDelay(500)
                .translationX(0)
                .setDuration(500)
                .setInterpolator(e.overshootInterpolator())
                .setListener(new TalkSlideInListener(this));

        // The fade has no start delay, so the button is fully visible while the talk panel is
        // still waiting to slide.
        gotItButton.setAlpha(0);
        gotItButton.animate().alpha(1).setDuration(500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_got_it:
                finish();
                // Zero resources for both enter and exit drop the transition, so the guide
                // vanishes at once.
                overridePendingTransition(0,0);
                break;
            default:
                break;
        }
    }

    /**
     * Back does not close the guide: it opens settings for a result, tagged with the main-scene
     * source both in analytics and in the intent extra.
     */
    @Override
    public void onBackPressed() {
        AnalyticsEvents.trackShowSettingPage("setting_page_main_scene");

        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("setting_page_enter_source", "setting_page_main_scene");
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Settings reports quitting by returning the quit button's view id as the result code; any
        // other result leaves the guide open.
        if (resultCode == R.id.btn_setting_quit) {
            GamePlayPresenter p = GamePlayPresenter.getInstance();
            startActivity(StageListActivity.createIntent(this, new GameDataManager.GameData(p.getCurrentChapter(), p.getCurrentChallenge(), p.getCurrentLevel()), p.isSpecialKeyAvailable()));
            finishImmediately();
        }

    }

    @Override
    public final void onChanged(ConfigPreferences.PreferenceKey<?> key) {
        // Acts only when the flag switches on: the bubble animates up 36dp over 100 ms and the
        // background jumps by the same 36dp that BackgroundShiftRunnable applies. Switching the
        // flag off moves nothing back.
        if (key.matches("is_main_scene_banner_ad_shown")) {
            if (ConfigPreferences.getInstance().getBooleanDefault("is_main_scene_banner_ad_shown")) {
                int translateY = -DeviceInfo.dpToPx(this, 36);
                bubbleView.animate().translationY(translateY).setDuration(100);
                backgroundView.setTranslation(0, translateY);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerListener call made in onCreate.
        ConfigPreferences.getInstance().unregisterListener(this);
    }

    /**
     * Must run after layout, because getWidth is 0 before then; e.g. 300 px plus 20dp at density 3
     * gives 360 px.
     */
    private static final class ButtonWidthRunnable implements Runnable {
        private GuideExtraActivity activity;

        ButtonWidthRunnable(GuideExtraActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.gotItButton.getLayoutParams();
            layoutParams.width = activity.gotItButton.getWidth() + DeviceInfo.dpToPx(activity, 20);
            activity.gotItButton.setLayoutParams(layoutParams);
        }
    }

    private static final class TalkMarginRunnable implements Runnable {
        private GuideExtraActivity activity;
        private int screenHeight;

        TalkMarginRunnable(GuideExtraActivity activity, int i) {
            this.activity = activity;
            screenHeight = i;
        }

        @Override
        public final void run() {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.talkLayout.getLayoutParams();
            // 23% of the full screen height, e.g. 0.23 × 1920 = 441.6, truncated to 441.
            layoutParams.topMargin = (int) (0.23 * screenHeight);
            activity.talkLayout.setLayoutParams(layoutParams);
        }
    }

    private static final class ButtonMarginRunnable implements Runnable {
        private GuideExtraActivity activity;
        private int screenHeight;

        ButtonMarginRunnable(GuideExtraActivity activity, int i) {
            this.activity = activity;
            screenHeight = i;
        }

        @Override
        public final void run() {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.gotItButton.getLayoutParams();
            // 5% of the full height: 96 px on a 1920 px screen.
            layoutParams.bottomMargin = (int) (0.05 * screenHeight);
            activity.gotItButton.setLayoutParams(layoutParams);
        }
    }

    private static final class BubbleSizeRunnable implements Runnable {
        private GuideExtraActivity activity;
        private boolean hasBannerAd;

        BubbleSizeRunnable(GuideExtraActivity activity, boolean z) {
            this.activity = activity;
            hasBannerAd = z;
        }

        @Override
        public final void run() {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.bubbleView.getLayoutParams();
            // Uses screenHeight without the navigation bar, e.g. 1920 − 120 = 1800, giving width
            // 252 and height 273 (273.6 truncated).
            layoutParams.width = (int) (0.14f * activity.screenHeight);
            layoutParams.height = (int)(0.152f * activity.screenHeight);// 0.152f * screen_height
            if (hasBannerAd) {
                // Adds 36dp on top of whatever bottom margin the layout already set.
                layoutParams.bottomMargin += DeviceInfo.dpToPx(activity, 36);
            }
            activity.bubbleView.setLayoutParams(layoutParams);
        }
    }

    private static final class BackgroundShiftRunnable implements Runnable {
        private GuideExtraActivity activity;

        BackgroundShiftRunnable(GuideExtraActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            activity.backgroundView.setTranslation(0, -DeviceInfo.dpToPx(activity, 36));
        }
    }

    /**
     * Only onAnimationEnd does work; Animator.AnimatorListener requires the other callbacks.
     */
    private static final class TalkSlideInListener implements Animator.AnimatorListener {
        private GuideExtraActivity activity;

        TalkSlideInListener(GuideExtraActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationStart(Animator animator) {
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            TypewriterUtils.animateTypewriter(activity.talkSpannable, activity.talkText, activity.talkSpans, true);
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
        }

        @Override
        public final void onAnimationRepeat(Animator animator) {
        }
    }
}
