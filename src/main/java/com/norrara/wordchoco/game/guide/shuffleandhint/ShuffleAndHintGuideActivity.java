/*
 * Shows a full-screen guide that points at the shuffle and hint buttons. onCreate sizes the talk
 * panel, both arrows, both bubbles and the got-it button as fractions of the usable screen height,
 * and of the width for the arrows' side margins. It then slides the talk panel in and, once the
 * panel lands, types out the guide string with the shuffle and hint words coloured. The got-it
 * button closes the guide with no transition. Back does not close it; it opens settings for a
 * result, and only the quit button's id as result sends the player to the stage list and ends this
 * activity.
 */
package com.norrara.wordchoco.game.guide.shuffleandhint;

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
import com.norrara.wordchoco.game.guide.shuffleandhint.widget.MirrorView;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.settings.SettingActivity;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.TypewriterUtils;
import com.norrara.wordchoco.utils.UiUtils;

import java.util.HashMap;

public class ShuffleAndHintGuideActivity extends GameDialogActivity implements View.OnClickListener {
    TextView talkText;
    /**
     * Built once in onCreate from spannableText and handed to the typewriter when the slide-in
     * ends, so both must exist before that listener fires.
     */
    com.norrara.wordchoco.utils.span.SpanState highlightSpan;
    SpannableString spannableText;
    MainSceneStrokeTextView gotItButton;
    private RelativeLayout talkLayout;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private MirrorView shuffleBubble;
    private ImageView hintBubble;
    private int highlightColor = Color.parseColor("#FFffefde");
    private int screenWidth;
    /**
     * Usable height: the raw screen height, minus the navigation bar when a soft one is shown;
     * every size and vertical margin below scales from it.
     */
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint_shuffle_guide);

        screenHeight = UiUtils.getScreenHeight(this);
        screenWidth = UiUtils.getScreenWidth(this);

        // With a soft navigation bar, the fractions use the height left above it, e.g. 1920 minus
        // a 120 px bar gives 1800.
        if(UiUtils.hasSoftNavigationBar(this)) {
            screenHeight = screenHeight - UiUtils.getNavigationBarHeight(this);
        }
        screenWidth = UiUtils.getScreenWidth(this);

        talkLayout = findViewById(R.id.ly_guide_talk);
        talkText = findViewById(R.id.tv_talk);
        gotItButton = findViewById(R.id.btn_got_it);
        // Runs after layout, once the button has a measured width, and makes it 20 dp wider than
        // that width; getWidth would still return zero before layout.
        UiUtils.addGlobalLayoutListener(gotItButton, new Runnable() {
            @Override
            public final void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gotItButton.getLayoutParams();
                layoutParams.width = gotItButton.getWidth() + DeviceInfo.dpToPx(ShuffleAndHintGuideActivity.this, 20);
                gotItButton.setLayoutParams(layoutParams);
            }
        });
        arrowLeft = findViewById(R.id.guide_arrow_left);
        arrowRight = findViewById(R.id.guide_arrow_right);
        shuffleBubble = findViewById(R.id.bubble_shuffle);
        hintBubble = findViewById(R.id.bubble_hint);

        FrameLayout.LayoutParams talkLayoutParams = (FrameLayout.LayoutParams) talkLayout.getLayoutParams();
        // 20% of usable height, 360 px on an 1800 px screen.
        talkLayoutParams.topMargin = (int) (screenHeight * 0.2f);
        talkLayout.setLayoutParams(talkLayoutParams);

        FrameLayout.LayoutParams gotItButtonLayoutParams = (FrameLayout.LayoutParams) gotItButton.getLayoutParams();
        // 19% above the bottom, 342 px for 1800.
        gotItButtonLayoutParams.bottomMargin = (int) (screenHeight * 0.19f);
        gotItButton.setLayoutParams(gotItButtonLayoutParams);

        FrameLayout.LayoutParams leftArrowLayout = (FrameLayout.LayoutParams) arrowLeft.getLayoutParams();
        // Both arrows sit at 54% of height (972 px for 1800) and are square at 10% of height (180
        // px), so their size follows height, not width; the side margin is 23% of width, 248 px on
        // a 1080 px wide screen.
        leftArrowLayout.topMargin = (int) (screenHeight * 0.54f);
        leftArrowLayout.leftMargin = (int) (screenWidth * 0.23f);
        leftArrowLayout.width = (int) (screenHeight * 0.1f);
        leftArrowLayout.height = (int) (screenHeight * 0.1f);
        arrowLeft.setLayoutParams(leftArrowLayout);

        FrameLayout.LayoutParams rightArrowLayout = (FrameLayout.LayoutParams) arrowRight.getLayoutParams();
        rightArrowLayout.topMargin = (int) (screenHeight * 0.54f);
        rightArrowLayout.rightMargin = (int) (screenWidth * 0.23f);
        rightArrowLayout.width = (int) (screenHeight * 0.1f);
        rightArrowLayout.height = (int) (screenHeight * 0.1f);
        arrowRight.setLayoutParams(rightArrowLayout);

        FrameLayout.LayoutParams shuffleLayout = (FrameLayout.LayoutParams) shuffleBubble.getLayoutParams();
        // Bubbles are 14% by 15.2% of height, 252 by 273 px for 1800 after truncation, and start
        // at 46% (828 px), just above the arrows.
        shuffleLayout.width = (int) (screenHeight * 0.14f);
        shuffleLayout.height = (int) (screenHeight * 0.152f);
        shuffleLayout.topMargin = (int) (screenHeight * 0.46f);
        shuffleBubble.setLayoutParams(shuffleLayout);

        FrameLayout.LayoutParams hintLayout = (FrameLayout.LayoutParams) hintBubble.getLayoutParams();
        hintLayout.width = (int) (screenHeight * 0.14f);
        hintLayout.height = (int) (screenHeight * 0.152f);
        hintLayout.topMargin = (int) (screenHeight * 0.46f);
        hintBubble.setLayoutParams(hintLayout);

        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, talkText);
        // Cleared so the typewriter fills the view from empty instead of showing the layout's text
        // first.
        talkText.setText(null);

        String text = getString(R.string.guide_shuffle_hint);

        // The lower-cased button labels are searched in the lower-cased guide text, so a match
        // ignores case; a label of length 7 found at index 4 gives the range 4 to 11.
        String shuffleText = getString(R.string.main_scene_shuffle).toLowerCase();
        String hintText = getString(R.string.main_scene_hint).toLowerCase();

        int textColor = getResources().getColor(R.color.guide_green_text_color);
        SparseArray<HashMap<Integer, Integer>> spans = new SparseArray<>();
        HashMap<Integer, Integer> indexStyle = new HashMap<>();

        int shuffleStart = text.toLowerCase().indexOf(shuffleText.toLowerCase());
        int hintStart = text.toLowerCase().indexOf(hintText.toLowerCase());

        // Keys are start indexes, so if both labels began at the same index the second put would
        // replace the first range.
        indexStyle.put(shuffleStart, shuffleStart + shuffleText.length());
        indexStyle.put(hintStart, hintStart + hintText.length());

        // Spans are grouped by colour: the green text colour maps to both word ranges.
        spans.put(textColor, indexStyle);

        spannableText = new SpannableString(text);
        // Takes the index of the last character and the same spannable that the typewriter later
        // shows.
        highlightSpan = TypewriterUtils.createSpanGroup(text.length() - 1, spans, highlightColor, spannableText);
        gotItButton.setOnClickListener(this);

        // Starts one full screen width to the left, then after a 500 ms delay slides to its layout
        // position over 500 ms.
        talkLayout.setTranslationX(-screenWidth);
        talkLayout.animate().setStartDelay(500).translationX(0).setDuration(500).setInterpolator(e.overshootInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Typing starts only after the panel has landed, so no text appears while it
                // moves.
                TypewriterUtils.animateTypewriter(spannableText, talkText, highlightSpan, true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Fades in at once over 500 ms, in parallel with the panel's delayed slide.
        gotItButton.setAlpha(0f);
        gotItButton.animate().alpha(1.0f).setDuration(500);
    }

    @Override
    public void onClick(View v) {
        // Passing zero for both animations right after finish removes the exit transition.
        finish();
        overridePendingTransition(0, 0);
    }
    @Override
    public void onBackPressed() {
        // Back is handled here without calling super, so it never closes the guide; it logs the
        // settings view with the main-scene source and opens settings with request code 0.
        AnalyticsEvents.trackShowSettingPage("setting_page_main_scene");
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("setting_page_enter_source", "setting_page_main_scene");
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings returns a view id as its result code; only the quit button's id leaves the
        // guide, and any other result, cancel included, keeps it on screen.
        if (resultCode == R.id.btn_setting_quit) {
            GamePlayPresenter presenter = GamePlayPresenter.getInstance();
            // The stage list intent is built from the presenter's current chapter, challenge and
            // level plus its special key flag.
            Intent intent = StageListActivity.createIntent(this, new GameDataManager.GameData(presenter.getCurrentChapter(), presenter.getCurrentChallenge(), presenter.getCurrentLevel()), presenter.isSpecialKeyAvailable());
            startActivity(intent);
            finishImmediately();
        }
    }
}
