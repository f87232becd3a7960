/*
 * Runs the same two-step special-level tutorial as a separate dialog activity rather than an
 * overlay. onCreate sizes and places the talk box, button and letter area, and reads the target
 * rectangles from the intent's REMOTE_DATA bundle. When the last entry has index 4, it also adds
 * an arrow image built from that entry. The first button press removes that arrow, swaps in the
 * second text and draws a guide path through the bounds of every index-4 entry; the second press
 * finishes without a transition. Back opens the settings screen, and a quit result from it sends
 * the player to the stage list.
 */
package com.norrara.wordchoco.game.guide.special;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.constraint.a.a.e;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.remote.RemoteData;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.settings.SettingActivity;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.TypewriterUtils;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.SpanState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SpecialLevelLineGuideActivity extends GameDialogActivity implements View.OnClickListener {
    private GuidePathView guidePathView;
    private List<RemoteData> remoteDataList;
    private FrameLayout starsContainer;
    private FrameLayout letterLayout;
    /**
     * screenHeight is filled from the screen width, and screenWidth from the screen height less
     * any soft navigation bar; all the layout math below reads them with these values.
     */
    int screenHeight;
    private int screenWidth;

    // about talking
    private int step = 0;
    RelativeLayout guideTalkLayout;
    private TextView talkText;
    private SpannableString talkText_spannable;
    private SpanState spanHelper;

    MainSceneStrokeTextView gotItButton;

    /**
     * Light cream color passed to createSpanGroup alongside the keyword highlight map.
     */
    private int backgroundColor = Color.parseColor("#FFffefde");
    /**
     * Created in onCreate only when the last remote entry has index 4; removed on the first button
     * press.
     */
    private ImageView arrowImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_line_level_guide);
        screenWidth = UiUtils.getScreenHeight(this);
        screenHeight = UiUtils.getScreenWidth(this);
        if (UiUtils.hasSoftNavigationBar(this)) {
            screenWidth -= UiUtils.getNavigationBarHeight(this);
        }
        UiUtils.getScreenWidth(this);

        starsContainer = (FrameLayout) findViewById(R.id.stars_container);
        guideTalkLayout = (RelativeLayout) findViewById(R.id.ly_guide_talk);
        guidePathView = (GuidePathView) findViewById(R.id.guide_path);
        letterLayout = (FrameLayout) findViewById(R.id.letter_layout);

        // init button
        gotItButton = (MainSceneStrokeTextView) findViewById(R.id.btn_got_it);
        gotItButton.setOnClickListener(this);
        String btnText = getString(R.string.guide_continue);
        gotItButton.setText(btnText);
        // Runs after layout, when the button's measured width is known, and widens the button by
        // 20 dp around its label.
        UiUtils.addGlobalLayoutListener(gotItButton, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gotItButton.getLayoutParams();
                params.width = gotItButton.getWidth() + DeviceInfo.dpToPx(
                        SpecialLevelLineGuideActivity.this, 20);
                gotItButton.setLayoutParams(params);
            }
        });


        // init talkText intro string
        talkText = (TextView) findViewById(R.id.tv_talk);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, talkText);
        String content = getString(R.string.guide_special_line_level_text);
        String keyword = getString(R.string.guide_special_line_level_text_color_tag1);
        talkText.setText(null);
        int color_import = getResources().getColor(R.color.guide_green_text_color);
        SparseArray<HashMap<Integer, Integer>> import_hash = new SparseArray<HashMap<Integer, Integer>>();
        HashMap<Integer, Integer> list_import = new HashMap<Integer, Integer>();
        // Maps the keyword's start index to its end index, so createSpanGroup can draw that range
        // in the green text color.
        list_import.put(content.indexOf(keyword), content.indexOf(keyword) + keyword.length());
        import_hash.put(color_import, list_import); // Align the highlight text color.
        talkText_spannable = new SpannableString(content);
        spanHelper = TypewriterUtils.createSpanGroup(content.length() - 1, import_hash, backgroundColor, talkText_spannable);

        talkText.setIncludeFontPadding(false);

        if (UiUtils.hasSoftNavigationBar(this)) {
            int bottomHeight = UiUtils.getNavigationBarHeight(this);
            FrameLayout.LayoutParams letterLayoutParams = (FrameLayout.LayoutParams) letterLayout.getLayoutParams();
            letterLayoutParams.height = DeviceInfo.dpToPx(this, 287) - bottomHeight;
            letterLayoutParams.width = DeviceInfo.dpToPx(this, 287) - bottomHeight;
            letterLayout.setLayoutParams(letterLayoutParams);
        }

        FrameLayout.LayoutParams letterLayoutParams = (FrameLayout.LayoutParams) letterLayout.getLayoutParams();
        // The letter area is a square 45% of screenWidth, placed 48% of it from the top; for
        // example, 1920 gives an 864 px square at topMargin 921.
        letterLayoutParams.height = (int) (screenWidth * 0.45f);
        letterLayoutParams.width = (int) (screenWidth * 0.45f);
        letterLayoutParams.topMargin = (int) (screenWidth * 0.48f);
        letterLayout.setLayoutParams(letterLayoutParams);

        UiUtils.addGlobalLayoutListener(guideTalkLayout, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams guideTalkLayoutParams = (FrameLayout.LayoutParams) guideTalkLayout.getLayoutParams();
                // The talk box's top margin is 28% of screenHeight, for example 302 px when that
                // value is 1080.
                guideTalkLayoutParams.topMargin = (int) (screenHeight * 0.28);
                guideTalkLayout.setLayoutParams(guideTalkLayoutParams);
            }
        });

        UiUtils.addGlobalLayoutListener(gotItButton, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams gotItLayoutParams = (FrameLayout.LayoutParams) gotItButton.getLayoutParams();
                // The button's bottom margin is 5% of screenHeight, which is 54 px when that value
                // is 1080.
                gotItLayoutParams.bottomMargin = (int) (screenHeight * 0.05);
                gotItButton.setLayoutParams(gotItLayoutParams);
            }
        });

        // A failure here is caught and leaves remoteDataList null; the check below then skips the
        // arrow, and drawGuidePath returns without drawing.
        try {
            remoteDataList = getIntent().getBundleExtra("REMOTE_DATA").getParcelableArrayList("GENERAL_RECTF_LIST");
        } catch (Exception e) {
            new StringBuilder("e:").append(e.toString());
        }
        if (remoteDataList != null && remoteDataList.size() != 0) {
            // Only the last entry decides whether an arrow is shown.
            RemoteData remoteData = remoteDataList.get(remoteDataList.size() - 1);
            switch (remoteData.getIndex()) {
                case 4:

                    arrowImage = new ImageView(this);
                    RectF bounds = remoteData.getBounds();
                    int position = remoteData.getPosition();
                    float alpha = remoteData.getAlpha();
                    // The entry's position value is used as a background drawable resource id and
                    // its alpha value as a rotation in degrees. The arrow takes its size from the
                    // bounds and is centered in the stars container.
                    arrowImage.setBackgroundResource(position);
                    arrowImage.setRotation(alpha);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) bounds.width(), (int) bounds.height());
                    lp.gravity = Gravity.CENTER;
                    starsContainer.addView(arrowImage, lp);
                    break;
                default:
                    break;
            }
        }

        // start animation
        step = 0;
        startTalkAnimation();

        gotItButton.setAlpha(0);
        gotItButton.animate().alpha(1f).setDuration(500);
    }

    /**
     * Gathers the bounds of every non-null entry with index 4, in list order, and draws them as
     * one path; if there is no such entry, nothing is drawn.
     */
    private void drawGuidePath() {
        if (remoteDataList == null)
            return;
        List<RectF> rectFList = null;
        RemoteData data;
        for (Iterator<RemoteData> it = remoteDataList.iterator(); it.hasNext(); ) {
            data = it.next();
            if (data == null)
                continue;
            switch (data.getIndex()) {
                case 4:
                    if (rectFList == null)
                        rectFList = new ArrayList<>();
                    rectFList.add(data.getBounds());
                    break;
                default:
                    break;
            }
        }
        if (rectFList == null || rectFList.isEmpty())
            return;
        guidePathView.drawPath(rectFList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_got_it:
                if (step == 0) {
                    step = 1;
                    // Drops the arrow from onCreate before the path is drawn for step 1.
                    starsContainer.removeView(arrowImage);

                    // Cancel last
                    Object tag = talkText.getTag();
                    if (tag != null && tag instanceof ObjectAnimator) {
                        ObjectAnimator lastAnimator = (ObjectAnimator) tag;
                        if (lastAnimator.isRunning()) {
                            lastAnimator.cancel();
                            lastAnimator.removeAllListeners();
                            lastAnimator.removeAllUpdateListeners();
                        }
                        talkText.setTag(null);
                    }
                    talkText.setText(null);
                    String content = getString(R.string.guide_special_line_level_text2);
                    // The map is left empty, so the second text gets no keyword highlight.
                    SparseArray<HashMap<Integer, Integer>> import_hash = new SparseArray<HashMap<Integer, Integer>>();

                    talkText_spannable = new SpannableString(content);
                    spanHelper = TypewriterUtils.createSpanGroup(content.length() - 1, import_hash, backgroundColor, talkText_spannable);

                    guideTalkLayout.animate().alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            guideTalkLayout.setAlpha(1);

                            startTalkAnimation();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    gotItButton.setText(getString(R.string.guide_got_it));
                    // The path is drawn right away, while the talk box is still fading out.
                    drawGuidePath();
                } else {
                    // Closes the guide with no exit animation.
                    finish();
                    overridePendingTransition(0, 0);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Back does not close the guide. It opens settings, tagged with the main scene as its source,
     * and waits for a result.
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
        // On the quit result from settings, builds game data from the presenter's current chapter,
        // challenge and level. It then opens the stage list with that data and the special-key
        // flag, and closes this activity at once.
        if (resultCode == R.id.btn_setting_quit) {
            GamePlayPresenter presenter = GamePlayPresenter.getInstance();
            GameDataManager.GameData gameData = new GameDataManager.GameData(presenter.getCurrentChapter(), presenter.getCurrentChallenge(), presenter.getCurrentLevel());
            startActivity(StageListActivity.createIntent(this, gameData, presenter.isSpecialKeyAvailable()));

            finishImmediately();
        }
    }

    private void startTalkAnimation() {
        // Starts a full screen width off to the left and slides in after 500 ms. Both steps pass
        // true as the typewriter's delay flag.
        guideTalkLayout.setTranslationX(-UiUtils.getScreenWidth(this));

        final SpecialLevelLineGuideActivity self = this;

        guideTalkLayout.animate().setStartDelay(500).translationX(0).setDuration(500).setInterpolator(e.overshootInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TypewriterUtils.animateTypewriter(
                        self.talkText_spannable,
                        self.talkText, self.spanHelper, true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
