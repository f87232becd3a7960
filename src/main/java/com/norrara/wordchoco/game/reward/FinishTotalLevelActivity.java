/*
 * Plays a three-part story dialog. The talk box slides in from the left and its first text is
 * revealed by TypewriterUtils; each tap on the continue button then pushes the content container
 * 50dp further down and types the next text, and the third tap opens MainActivity and closes this
 * screen. showDescription rebuilds the shared spannable and spanState fields that every
 * animateTypewriter call reads, so a text must be built before it is typed. The stage counter
 * selects which step a tap performs.
 */
package com.norrara.wordchoco.game.reward;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.a.a.e;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.main.MainActivity;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.TypewriterUtils;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.SpanState;

import java.util.HashMap;

public class FinishTotalLevelActivity extends GameDialogActivity implements View.OnClickListener {
    private RelativeLayout talkLayout;
    TextView talkText;
    MainSceneStrokeTextView continueButton;
    private FrameLayout contentContainer;
    private int availableWidth;
    private int slideDistance;
    /**
     * Step index: 0 shows the second text, 1 shows the third and relabels the button, and any
     * higher value leaves the screen.
     */
    private int stage = 0;

    SpannableString spannable;
    SpanState spanState;
    /**
     * Passed to createSpanGroup for each description.
     */
    private int highlightColor = Color.parseColor("#FFffefde");

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_total_level);

        talkLayout = (RelativeLayout) findViewById(R.id.layout_talk);
        talkText = (TextView) findViewById(R.id.tv_talk);
        continueButton = (MainSceneStrokeTextView) findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);
        contentContainer = (FrameLayout) findViewById(R.id.container);

        // The first text is prepared now but is typed only when the slide-in ends, in
        // onAnimationEnd below.
        showDescription(getString(R.string.finish_total_level_desc1));

        availableWidth = UiUtils.getScreenHeight(this);
        UiUtils.getScreenWidth(this);
        if (UiUtils.hasSoftNavigationBar(this)) {
            availableWidth -= UiUtils.getNavigationBarHeight(this);
        }
        // The talk box starts one screen width to the left, so it is fully off-screen before it
        // slides in.
        slideDistance = UiUtils.getScreenWidth(this);

        //widen the continue button by 20dp
        UiUtils.addGlobalLayoutListener(continueButton, new Runnable() {
            @Override
            public void run() {
                // Runs after layout so getWidth returns the measured width; e.g. a 120px button on
                // a screen where 20dp is 40px is set to 160px.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) continueButton.getLayoutParams();
                params.width = continueButton.getWidth() + DeviceInfo.dpToPx(FinishTotalLevelActivity.this, 20);
                continueButton.setLayoutParams(params);
            }
        });

        //talk box slide-in animation
        talkLayout.setTranslationX(-slideDistance);
        // Starts after 500 ms and lasts 500 ms, so typing begins about one second after creation.
        talkLayout.animate()
                .setStartDelay(500)
                .translationX(0)
                .setDuration(500)
                .setInterpolator(e.overshootInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TypewriterUtils.animateTypewriter(spannable, talkText, spanState, true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        //continue button animation
        continueButton.setAlpha(0);
        // The button fades in over 500 ms with no delay, so it is visible while the talk box is
        // still waiting to slide in.
        continueButton.animate()
                .alpha(1)
                .setDuration(500);
    }

    private void showDescription(String text) {
        // Each call uses a fresh, empty span map and replaces the previous spannable, so no
        // highlight state carries over into the next text.
        SparseArray<HashMap<Integer, Integer>> spans = new SparseArray<>();
        spannable = new SpannableString(text);
        // Passes the index of the last character, so the span group covers the whole text.
        spanState = TypewriterUtils.createSpanGroup(text.length() - 1, spans, highlightColor, spannable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                if (stage == 0) {
                    //translate the story box
                    float startTranslateY = contentContainer.getTranslationY();
                    // The offset is added to the current translation, so after both steps the
                    // container sits 100dp below where it started.
                    float endTranlateY = contentContainer.getTranslationY() + UiUtils.dipToPx(this, 50);
                    AnimationHelper.createTranslateYAnimator(contentContainer, 400, new AccelerateInterpolator(), null, startTranslateY, endTranlateY)
                            .start();

                    //show the next description
                    showDescription(getString(R.string.finish_total_level_desc2));
                    // Typed right after showDescription, so it uses the new spannable and
                    // spanState rather than the previous ones.
                    TypewriterUtils.animateTypewriter(spannable, talkText, spanState, false);

                    stage++;
                } else if (stage == 1) {
                    //translate the story box
                    float startTranslateY = contentContainer.getTranslationY();
                    float endTranlateY = contentContainer.getTranslationY() + UiUtils.dipToPx(this, 50);
                    AnimationHelper.createTranslateYAnimator(contentContainer, 400, new AccelerateInterpolator(), null, startTranslateY, endTranlateY)
                            .start();

                    //show the last description
                    showDescription(getString(R.string.finish_total_level_desc3));
                    TypewriterUtils.animateTypewriter(spannable, talkText, spanState, false);

                    // From here the next tap takes the final branch below.
                    continueButton.setText(R.string.guide_got_it);
                    stage++;
                } else {
                    // Finishing after starting MainActivity removes this dialog from the back
                    // stack.
                    startActivity(MainActivity.newIntent(this, false));
                    finish();
                }
                break;
        }
    }
}
