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

/**
 * A two-stage guide for special levels. The first button tap moves to stage 1; the second tap
 * closes the screen.
 */
public class SpecialLevelGuideActivity extends GameDialogActivity implements View.OnClickListener, ConfigPreferences.KeyChangeCallback {

    //演变阶段
    private int stage = 0;

    private List<RemoteData> remoteDataList;
    private GuideBackgroundView starsContainer;

    private TextView talkTextView;
    private SpannableString spannable;
    private SpanState colorSpan;
    private int highlightColor = Color.parseColor("#FFffefde");

    RelativeLayout guideTalkLayout;
    ImageView bubble;
    ImageView arrowDown;

    MainSceneStrokeTextView gotItButton;

    int visibleHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_level_guide);

        // Excludes the soft navigation bar. $3 uses this value to size the bubble.
        visibleHeight = UiUtils.getScreenHeight(this);
        int screenWidth = UiUtils.getScreenWidth(this);
        if (UiUtils.hasSoftNavigationBar(this)) {
            visibleHeight -= UiUtils.getNavigationBarHeight(this);
        }

        screenWidth = UiUtils.getScreenWidth(this);
        ConfigPreferences.getInstance().registerListener(this);

        starsContainer = (GuideBackgroundView) findViewById(R.id.stars_container);
        guideTalkLayout = (RelativeLayout) findViewById(R.id.ly_guide_talk);

        arrowDown = findViewById(R.id.arrow_down);
        bubble = findViewById(R.id.bubble);

        gotItButton = (MainSceneStrokeTextView) findViewById(R.id.btn_got_it);
        gotItButton.setOnClickListener(this);
        gotItButton.setText(getString(R.string.guide_continue));
        UiUtils.addGlobalLayoutListener(gotItButton, new SpecialLevelGuideActivity$1(this));

        talkTextView = (TextView) findViewById(R.id.tv_talk);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, talkTextView);

        String content = getString(R.string.guide_special_level_text);
        String highlightText = getString(R.string.guide_special_level_text_color_text);

        talkTextView.setText(null);
        int greenColor = getResources().getColor(R.color.guide_green_text_color);
        SparseArray<HashMap<Integer, Integer>> sparseArray = new SparseArray<>();
        HashMap<Integer, Integer> indexMap = new HashMap<>();
        // The map holds start index to end index (exclusive) of the first place the highlight text
        // appears in the content.
        indexMap.put(content.indexOf(highlightText), content.indexOf(highlightText) + highlightText.length());
        // The sparse array is keyed by color, so every range in indexMap is drawn green.
        sparseArray.put(greenColor, indexMap);
        spannable = new SpannableString(content);
        colorSpan = TypewriterUtils.createSpanGroup(content.length() - 1, sparseArray, highlightColor, spannable);

        talkTextView.setIncludeFontPadding(false);

        // The full screen height, with the navigation bar included, unlike visibleHeight. $2, $4
        // and $5 base their margins on it.
        int topBase = UiUtils.getScreenHeight(this);
        int screenWidth_ = UiUtils.getScreenWidth(this);
        // The banner flag is read once here. Later changes arrive through onChanged.
        boolean showAdOffset1 = ConfigPreferences.getInstance().getBooleanDefault(
                "is_main_scene_banner_ad_shown");
        UiUtils.addGlobalLayoutListener(guideTalkLayout, new SpecialLevelGuideActivity$2(this, topBase));

        UiUtils.addGlobalLayoutListener(bubble, new SpecialLevelGuideActivity$3(this, showAdOffset1));

        UiUtils.addGlobalLayoutListener(arrowDown,
                new SpecialLevelGuideActivity$4(this, topBase, showAdOffset1, screenWidth_));
        UiUtils.addGlobalLayoutListener(gotItButton, new SpecialLevelGuideActivity$5(this, topBase));


        // If the bundle extra is missing, the exception is caught and remoteDataList stays null.
        // updateTransparentRects then does nothing.
        try {
            Bundle bundle = getIntent().getBundleExtra("REMOTE_DATA");
            remoteDataList = bundle.getParcelableArrayList("GENERAL_RECTF_LIST");
        } catch (Exception e) {
            new StringBuilder("e:").append(e.toString()).toString();
        }
        updateTransparentRects();
        stage = 0;
        startTalkAnimation();
        gotItButton.setAlpha(0f);
        gotItButton.animate().alpha(1f).setDuration(500);
    }


    /**
     * Cuts a hole in the star background for each non-null remote rect. The corner radius scales
     * with the first rect's width: 216 px wide gives 15 px corners.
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
                // Only the first nonzero width is kept.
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
                    // Stops an animator stored in the tag and drops its listeners, so it does not
                    // keep driving the text view after the stage 1 text starts.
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
                    indexMap.put(content.indexOf(highlightText2), content.indexOf(highlightText2) + highlightText2.length());
                    sparseArray.put(greenColor, indexMap);
                    spannable = new SpannableString(content);
                    colorSpan = TypewriterUtils.createSpanGroup(content.length() - 1, sparseArray, highlightColor, spannable);

                    final SpecialLevelGuideActivity activity = this;
                    // Fades the panel out, then restores alpha and replays the slide-in with the
                    // stage 1 text. startTalkAnimation moves the panel off screen first.
                    guideTalkLayout.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            guideTalkLayout.setAlpha(1f);
                            startTalkAnimation();
                        }
                    });

                    // After the bubble is laid out, the holes are replaced by a single hole at the
                    // bubble's screen bounds.
                    UiUtils.addGlobalLayoutListener(bubble, new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];
                            bubble.getLocationOnScreen(location);
                            RectF bounds = new RectF(location[0], location[1], location[0] + activity.bubble.getWidth(),
                                    location[1] + activity.bubble.getHeight());


                            ArrayList<RectF> transparentRectFList = new ArrayList<>();
                            transparentRectFList.add(bounds);
                            starsContainer.setTransparentRectFList(transparentRectFList);
                        }
                    });
                    gotItButton.setText(getString(R.string.guide_got_it));
                    bubble.setVisibility(View.VISIBLE);
                    arrowDown.setVisibility(View.VISIBLE);
                } else {
                    GuideHelper.getInstance();
                    GuideHelper.tryShowPlayGuide();
                    finish();
                    // Zero animations close the screen without a transition.
                    overridePendingTransition(0, 0);
                }
                break;
            }
        }
    }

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
        // Settings returns the quit button's id as its result code. On that code, the stage list
        // opens at the current chapter, challenge and level, and the game exits.
        switch (resultCode) {
            case R.id.btn_setting_quit: {
                GamePlayPresenter presenter = GamePlayPresenter.getInstance();
                startActivity(StageListActivity.createIntent(this, new GameDataManager.GameData(
                        presenter.getCurrentChapter(), presenter.getCurrentChallenge(), presenter.getCurrentLevel()),
                        presenter.isSpecialKeyAvailable()));

                finishImmediately();

            }

        }
    }

    @Override
    public final void onChanged(ConfigPreferences.PreferenceKey<?> key) {
        if (key.matches("is_main_scene_banner_ad_shown")) {
            boolean showAdOffset1 = ConfigPreferences.getInstance().getBooleanDefault(
                    "is_main_scene_banner_ad_shown");
            if (showAdOffset1) {
                // Lifts the arrow and bubble by 42 dp, the same offset $3 and $4 add when the
                // banner is already shown at creation. Nothing happens when the flag turns false.
                arrowDown.animate().translationY(-DeviceInfo.dpToPx(this, 42));
                bubble.animate().translationY(-DeviceInfo.dpToPx(this, 42)).setDuration(100);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerListener call in onCreate, so the preferences singleton drops its
        // reference to this activity.
        ConfigPreferences.getInstance().unregisterListener(this);
    }

    private void startTalkAnimation() {

        // The panel starts one screen width to the left and slides in over 500 ms after a 500 ms
        // delay. Typing starts only when the slide ends.
        guideTalkLayout.setTranslationX(-UiUtils.getScreenWidth(this));
        final SpecialLevelGuideActivity activity = this;
        guideTalkLayout.animate().setStartDelay(500).translationX(0).setDuration(500).setInterpolator(e.s())
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TypewriterUtils.animateTypewriter(activity.spannable, activity.talkTextView,
                                activity.colorSpan, true);


                    }
                });
    }
}
