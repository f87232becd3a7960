/*
 * Runs a two-stage guide overlay for the special level. onCreate reads bounds from the intent and
 * cuts rounded holes in the star background for them. It also defers every size and margin to
 * layout listeners driven by screen dimensions, and slides in a talk bubble that types out
 * highlighted text. The first button press moves to stage 1, which swaps the text, moves the
 * background hole onto the bubble and shows the bubble and arrow. The second press hands off to
 * GuideHelper and closes. Between onCreate and onDestroy the activity listens for the banner-ad
 * preference and lifts the bubble and arrow when it turns on.
 */
package com.norrara.wordchoco.game.guide.special;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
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
import com.norrara.wordchoco.game.mainscene.widget.GuideBackgroundView;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.remote.RemoteData;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.mainscene.words.GuideHelper;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.settings.SettingActivity;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.TypewriterUtils;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.SpanState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpecialLevelGuideActivity extends GameDialogActivity implements View.OnClickListener, ConfigPreferences.KeyChangeCallback {

    //演变阶段
    private int stage = 0;

    /**
     * Stays null when the intent carries no bundle, in which case updateTransparentRects does
     * nothing.
     */
    private List<RemoteData> remoteDataList;
    private GuideBackgroundView starsContainer;

    private TextView talkTextView;
    /**
     * spannable and colorSpan are the text and span group that startTalkAnimation types out, so
     * they must be assigned before each call to it.
     */
    private SpannableString spannable;
    private SpanState colorSpan;
    private int highlightColor = Color.parseColor("#FFffefde");

    RelativeLayout guideTalkLayout;
    ImageView bubble;
    ImageView arrowDown;

    MainSceneStrokeTextView gotItButton;

    /**
     * Read by BubbleSizeRunnable through the activity reference, so it is set before any layout
     * listener is added.
     */
    int visibleHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_level_guide);

        // Excludes the soft navigation bar. BubbleSizeRunnable uses this value to size the bubble.
        visibleHeight = UiUtils.getScreenHeight(this);
        int screenWidth = UiUtils.getScreenWidth(this);
        if (UiUtils.hasSoftNavigationBar(this)) {
            visibleHeight -= UiUtils.getNavigationBarHeight(this);
        }

        screenWidth = UiUtils.getScreenWidth(this);
        // Paired with the unregister in onDestroy; onChanged can fire at any point between the
        // two.
        ConfigPreferences.getInstance().registerListener(this);

        starsContainer = (GuideBackgroundView) findViewById(R.id.stars_container);
        guideTalkLayout = (RelativeLayout) findViewById(R.id.ly_guide_talk);

        arrowDown = findViewById(R.id.arrow_down);
        bubble = findViewById(R.id.bubble);

        gotItButton = (MainSceneStrokeTextView) findViewById(R.id.btn_got_it);
        gotItButton.setOnClickListener(this);
        gotItButton.setText(getString(R.string.guide_continue));
        // After the button is laid out with its text, ButtonWidthRunnable widens it by 20 dp.
        UiUtils.addGlobalLayoutListener(gotItButton, new ButtonWidthRunnable(this));

        talkTextView = (TextView) findViewById(R.id.tv_talk);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, talkTextView);

        String content = getString(R.string.guide_special_level_text);
        String highlightText = getString(R.string.guide_special_level_text_color_text);

        // The text view starts empty; the typewriter animation fills it in after the slide-in.
        talkTextView.setText(null);
        int greenColor = getResources().getColor(R.color.guide_green_text_color);
        SparseArray<HashMap<Integer, Integer>> sparseArray = new SparseArray<>();
        HashMap<Integer, Integer> indexMap = new HashMap<>();
        indexMap.put(content.indexOf(highlightText), content.indexOf(highlightText) + highlightText.length());
        // Maps each highlight color to a map from start index to exclusive end index; for example,
        // a highlight "stars" inside "Tap the stars" gives 8 to 13 under the green color.
        sparseArray.put(greenColor, indexMap);
        spannable = new SpannableString(content);
        colorSpan = TypewriterUtils.createSpanGroup(content.length() - 1, sparseArray, highlightColor, spannable);

        talkTextView.setIncludeFontPadding(false);

        // The full screen height, with the navigation bar included, unlike visibleHeight. TalkMarginRunnable, ArrowMarginRunnable
        // and ButtonMarginRunnable base their margins on it.
        int topBase = UiUtils.getScreenHeight(this);
        int screenWidth_ = UiUtils.getScreenWidth(this);
        // Read once here for the initial offsets; later changes arrive through onChanged.
        boolean showAdOffset1 = ConfigPreferences.getInstance().getBooleanDefault(
                "is_main_scene_banner_ad_shown");
        // Margins are applied after layout as fractions of the full screen height; for example,
        // 2000 px puts the talk layout at a top margin of 800.
        UiUtils.addGlobalLayoutListener(guideTalkLayout, new TalkMarginRunnable(this, topBase));

        UiUtils.addGlobalLayoutListener(bubble, new BubbleSizeRunnable(this, showAdOffset1));

        UiUtils.addGlobalLayoutListener(arrowDown,
                new ArrowMarginRunnable(this, topBase, showAdOffset1, screenWidth_));
        UiUtils.addGlobalLayoutListener(gotItButton, new ButtonMarginRunnable(this, topBase));


        // A missing bundle throws here and is caught, leaving remoteDataList null.
        try {
            Bundle bundle = getIntent().getBundleExtra("REMOTE_DATA");
            remoteDataList = bundle.getParcelableArrayList("GENERAL_RECTF_LIST");
        } catch (Exception e) {
            new StringBuilder("e:").append(e.toString()).toString();
        }
        // Runs after the extras are read, so the background holes match the passed bounds before
        // the first talk animation.
        updateTransparentRects();
        stage = 0;
        startTalkAnimation();
        // The button fades in over 500 ms, while the talk layout waits 500 ms before it slides in.
        gotItButton.setAlpha(0f);
        gotItButton.animate().alpha(1f).setDuration(500);
    }


    /**
     * Collects the bounds of every non-null entry and passes them to the star background as
     * transparent rects. The corner radius comes from the first bound with a nonzero width, scaled
     * by 15/216; a width of 216 px gives a 15 px radius and 144 px gives 10. Returns early on a
     * null or empty list, leaving the background as it was.
     */
    private void updateTransparentRects() {
        if (remoteDataList == null || remoteDataList.size() == 0) {
            return;
        }
        List<RectF> transparentRectFList = new ArrayList<>();
        float width = 0f;
        for (RemoteData remoteData : remoteDataList) {
            if (remoteData != null) {
                RectF rectF = remoteData.getBounds();
                width = (width == 0f) ? rectF.width() : width;
                transparentRectFList.add(rectF);
            }
        }

        float corner = width * 15f / 216f;
        starsContainer.setTransparentRectFList(transparentRectFList, (int) corner);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_got_it: {
                if (stage == 0) {
                    stage = 1;//演变下一阶段
                    //先让之前的动画停下
                    Object tag = talkTextView.getTag();
                    // An ObjectAnimator kept in the text view's tag is cancelled and stripped of
                    // listeners, so the old text stops typing before the new text starts; the tag
                    // is cleared even when the animator had already finished.
                    if (tag != null && tag instanceof ObjectAnimator) {
                        ObjectAnimator animator = (ObjectAnimator) tag;
                        if (animator.isRunning()) {
                            animator.cancel();
                            animator.removeAllListeners();
                            animator.removeAllUpdateListeners();
                        }
                        talkTextView.setTag(null);
                    }
                    talkTextView.setText(null);
                    String content = getString(R.string.guide_special_level_text2);
                    String highlightText = getString(R.string.guide_special_level_text2_color_tag1);
                    String highlightText2 = getString(R.string.guide_special_level_text2_color_tag2);

                    int greenColor = getResources().getColor(R.color.guide_green_text_color);
                    SparseArray<HashMap<Integer, Integer>> sparseArray = new SparseArray<>();
                    HashMap<Integer, Integer> indexMap = new HashMap<>();
                    indexMap.put(content.indexOf(highlightText), content.indexOf(highlightText) + highlightText.length());
                    // Both ranges share one color; because the map is keyed by start index, two
                    // tags starting at the same index would keep only the second range.
                    indexMap.put(content.indexOf(highlightText2), content.indexOf(highlightText2) + highlightText2.length());
                    sparseArray.put(greenColor, indexMap);
                    spannable = new SpannableString(content);
                    colorSpan = TypewriterUtils.createSpanGroup(content.length() - 1, sparseArray, highlightColor, spannable);

                    final SpecialLevelGuideActivity activity = this;
                    // Fades the talk layout out over 300 ms, then restores full alpha and runs the
                    // slide-in and typewriter again with the new text; startTalkAnimation sets its
                    // own listener on the same animator, replacing this one.
                    guideTalkLayout.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            guideTalkLayout.setAlpha(1f);
                            startTalkAnimation();
                        }
                    });

                    // Once the bubble is laid out, its on-screen bounds replace the stage-0 rect
                    // list, so the background's single transparent area now sits over the bubble.
                    UiUtils.addGlobalLayoutListener(bubble, new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];
                            bubble.getLocationOnScreen(location);
                            RectF bounds = new RectF(location[0], location[1], location[0] + activity.bubble.getWidth(),
                                    location[1] + activity.bubble.getHeight());


                            ArrayList<RectF> transparentRectFList = new ArrayList<>();
                            transparentRectFList.add(bounds);
                            // Uses the overload without a corner radius, unlike
                            // updateTransparentRects.
                            starsContainer.setTransparentRectFList(transparentRectFList);
                        }
                    });
                    gotItButton.setText(getString(R.string.guide_got_it));
                    bubble.setVisibility(View.VISIBLE);
                    arrowDown.setVisibility(View.VISIBLE);
                } else {
                    // From stage 1, a press asks GuideHelper to show the play guide and then
                    // closes this screen.
                    GuideHelper.getInstance();
                    GuideHelper.tryShowPlayGuide();
                    finish();
                    // Zero animation resources turn off the closing transition.
                    overridePendingTransition(0, 0);
                }
                break;
            }
        }
    }

    /**
     * super is not called, so Back never closes the guide; it opens Settings for a result with
     * request code 0.
     */
    @Override
    public void onBackPressed() {

        // 点击back按钮也需要进入Setting界面
        AnalyticsEvents.trackShowSettingPage("setting_page_main_scene");
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("setting_page_enter_source", "setting_page_main_scene");
        startActivityForResult(intent, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Settings reports its quit button by returning that view id as the result code; any other
        // result leaves the guide open.
        switch (resultCode) {
            case R.id.btn_setting_quit: {
                GamePlayPresenter presenter = GamePlayPresenter.getInstance();
                // Rebuilds the current chapter, challenge and level from the GamePlayPresenter
                // singleton, opens the stage list at that position, and then finishes at once.
                startActivity(StageListActivity.createIntent(this, new GameDataManager.GameData(
                        presenter.getCurrentChapter(), presenter.getCurrentChallenge(), presenter.getCurrentLevel()),
                        presenter.isSpecialKeyAvailable()));

                finishImmediately();

            }

        }
    }

    @Override
    public final void onChanged(ConfigPreferences.PreferenceKey<?> key) {
        // Only the banner flag is handled; changes to other keys are ignored.
        if (key.matches("is_main_scene_banner_ad_shown")) {
            boolean showAdOffset1 = ConfigPreferences.getInstance().getBooleanDefault(
                    "is_main_scene_banner_ad_shown");
            if (showAdOffset1) {
                // Lifts the arrow and bubble by 42 dp, the same offset BubbleSizeRunnable and ArrowMarginRunnable add when the
                // banner is already shown at creation. Nothing happens when the flag turns false.
                arrowDown.animate().translationY(-DeviceInfo.dpToPx(this, 42));
                // The arrow animation uses its default duration, while the bubble finishes in 100
                // ms.
                bubble.animate().translationY(-DeviceInfo.dpToPx(this, 42)).setDuration(100);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops preference callbacks once the activity is gone.
        ConfigPreferences.getInstance().unregisterListener(this);
    }

    /**
     * Places the talk layout one full screen width to the left, then after a 500 ms delay slides
     * it back to its place over 500 ms. When the slide ends, the typewriter starts on whatever
     * spannable and colorSpan the fields hold at that moment.
     */
    private void startTalkAnimation() {

        guideTalkLayout.setTranslationX(-UiUtils.getScreenWidth(this));
        final SpecialLevelGuideActivity activity = this;
        guideTalkLayout.animate().setStartDelay(500).translationX(0).setDuration(500).setInterpolator(e.overshootInterpolator())
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TypewriterUtils.animateTypewriter(activity.spannable, activity.talkTextView,
                                activity.colorSpan, true);


                    }
                });
    }

    /**
     * Adds 20 dp to the button's measured width, giving its text extra room.
     */
    private static final class ButtonWidthRunnable implements Runnable
    {
        ButtonWidthRunnable(SpecialLevelGuideActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void run()
        {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.gotItButton.getLayoutParams();
            lp.width = activity.gotItButton.getWidth() + DeviceInfo.dpToPx(activity, 20);
            activity.gotItButton.setLayoutParams(lp);
        }

        private SpecialLevelGuideActivity activity;
    }

    /**
     * Sets the talk layout's top margin to 40% of the full screen height passed in as topBase.
     */
    private static final class TalkMarginRunnable implements Runnable
    {
        TalkMarginRunnable(SpecialLevelGuideActivity activity, int topBase)
        {
            this.activity = activity;
            this.topBase = topBase;
        }

        @Override
        public void run()
        {
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) activity.guideTalkLayout.getLayoutParams();
            lp2.topMargin = (int) (topBase * 0.4f);
            activity.guideTalkLayout.setLayoutParams(lp2);
        }

        private SpecialLevelGuideActivity activity;
        private int topBase;
    }

    /**
     * Sizes the bubble at 14% by 15.2% of the visible height, the same proportions BackgroundView
     * uses for its ovals; 1920 px gives 268 by 291 px. When the banner was already shown at
     * creation, it adds 42 dp to the bubble's existing bottom margin.
     */
    private static final class BubbleSizeRunnable implements Runnable
    {
        BubbleSizeRunnable(SpecialLevelGuideActivity activity, boolean showAdOffset)
        {
            this.activity = activity;
            this.showAdOffset = showAdOffset;
        }

        @Override
        public void run()
        {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.bubble.getLayoutParams();
            lp.width = (int) (activity.visibleHeight * 0.14f);
            lp.height = (int) (activity.visibleHeight * 0.152f);
            if (showAdOffset)
            {
                lp.bottomMargin = lp.bottomMargin + DeviceInfo.dpToPx(activity, 42);
            }
            activity.bubble.setLayoutParams(lp);
        }

        private SpecialLevelGuideActivity activity;
        private boolean showAdOffset;
    }

    /**
     * Receives the full screen height as bottomBase and the screen width as rightBase. The bottom
     * margin is 16% of the height plus 42 dp when the banner is shown, and the right margin is 10%
     * of the width; 2000 by 1080 px gives 320 and 108 before the offset.
     */
    private static final class ArrowMarginRunnable implements Runnable
    {
        ArrowMarginRunnable(SpecialLevelGuideActivity activity, int bottomBase, boolean showAdOffset,
                int rightBase)
        {
            this.activity = activity;
            this.bottomBase = bottomBase;
            this.showAdOffset = showAdOffset;
            this.rightBase = rightBase;
        }

        @Override
        public void run()
        {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.arrowDown.getLayoutParams();
            lp.bottomMargin = (int) (bottomBase * 0.16f);
            if (showAdOffset)
            {
                lp.bottomMargin = lp.bottomMargin + DeviceInfo.dpToPx(activity, 42);
            }
            lp.rightMargin = (int) (rightBase * 0.1f);
            activity.arrowDown.setLayoutParams(lp);
        }

        private SpecialLevelGuideActivity activity;
        private int bottomBase;
        private boolean showAdOffset;
        private int rightBase;
    }

    /**
     * Sets the button's bottom margin to 19% of the full screen height, truncated to an int; 2000
     * px gives 380.
     */
    private static final class ButtonMarginRunnable implements Runnable
    {
        ButtonMarginRunnable(SpecialLevelGuideActivity activity, int bottomBase)
        {
            this.activity = activity;
            this.bottomBase = bottomBase;
        }

        @Override
        public void run()
        {
            FrameLayout.LayoutParams gotItButtonLp = (FrameLayout.LayoutParams) activity.gotItButton.getLayoutParams();
            gotItButtonLp.bottomMargin = (int) (bottomBase * 0.19);
            activity.gotItButton.setLayoutParams(gotItButtonLp);
        }

        private SpecialLevelGuideActivity activity;
        private int bottomBase;
    }
}
