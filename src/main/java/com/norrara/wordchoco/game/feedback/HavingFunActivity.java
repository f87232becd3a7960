/*
 * Shows an animated dialog that asks whether the player is enjoying the game and routes the answer
 * onward. The "no really" button leads to FeedbackActivity, the "love" button leads to
 * RateUsActivity, and the close button or back key simply dismisses the dialog. onCreate shows the
 * dialog with a mask animation and binds the buttons. It also registers three layout callbacks
 * that size the stars panel, the description text and the two answer buttons from the measured
 * sizes of their containers. Each exit plays the mask hide animation first and does its navigation
 * in an AnimatorListenerAdapter once that animation ends.
 */
package com.norrara.wordchoco.game.feedback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.ScaleUpButtonView;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.UiUtils;

public class HavingFunActivity extends GameDialogActivity implements View.OnClickListener {

    private FrameLayout container;

    MainSceneStrokeTextView noReallyButton;
    MainSceneStrokeTextView loveButton;
    private ScaleUpButtonView closeButton;

    TextView feedbackDesc;
    LinearLayout paperLayout;
    /**
     * Measured height of paperLayout in pixels, stored by the first layout callback and used to
     * derive the stars height.
     */
    int paperHeight;
    LinearLayout starsLayout;
    FrameLayout feedbackContainer;

    /**
     * Set only by onBackPressed, so repeated back presses start a single hide animation and a
     * single finish.
     */
    private boolean finishing = false;

    /**
     * Runs when the hide animation ends: opens the rate-us dialog and finishes this one, so
     * pressing back from the rate-us screen does not return here.
     */
    private AnimatorListenerAdapter rateUsListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            HavingFunActivity.this.startActivity(new Intent(HavingFunActivity.this, RateUsActivity.class));
            HavingFunActivity.this.finish();
        }
    };

    /**
     * Same hand-off as rateUsListener, but to the feedback screen.
     */
    private AnimatorListenerAdapter feedbackListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            HavingFunActivity.this.startActivity(new Intent(HavingFunActivity.this, FeedbackActivity.class));
            HavingFunActivity.this.finish();
        }
    };

    /**
     * Used by the close button and the back key; ends the dialog without opening another screen.
     */
    private AnimatorListenerAdapter finishListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            HavingFunActivity.this.finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_having_fun);

        container = (FrameLayout) findViewById(R.id.container);
        // With a null listener, nothing extra runs when the show animation ends.
        AnimationHelper.showWithMask(this, container, null);

        noReallyButton = (MainSceneStrokeTextView) findViewById(R.id.btn_no_really);
        noReallyButton.setOnClickListener(this);
        loveButton = (MainSceneStrokeTextView) findViewById(R.id.btn_love);
        loveButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        feedbackContainer = (FrameLayout) findViewById(R.id.feedback_container);
        feedbackDesc = (TextView) findViewById(R.id.feedback_desc);
        paperLayout = (LinearLayout) findViewById(R.id.ly_paper);
        starsLayout = (LinearLayout) findViewById(R.id.ly_stars);
        closeButton = (ScaleUpButtonView) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, title, feedbackDesc, noReallyButton, loveButton);

        //动态调整一下stars的高度,比容器矮50dp
        UiUtils.addGlobalLayoutListener(paperLayout, new Runnable() {
            @Override
            public void run() {
                // getHeight() is 0 until paperLayout has been laid out, so it is read in a layout
                // callback. Example: a 600px paper at a density where 50dp is 100px gives a 500px
                // stars panel. The cast requires starsLayout's parent to be a LinearLayout.
                paperHeight = paperLayout.getHeight();
                ViewGroup.LayoutParams layoutParams = starsLayout.getLayoutParams();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                params.height = paperHeight - UiUtils.dipToPx(HavingFunActivity.this, 50);
                starsLayout.setLayoutParams(layoutParams);
            }
        });

        //计算动态计算对话框文本内容区域宽度
        UiUtils.addGlobalLayoutListener(feedbackDesc, new Runnable() {
            @Override
            public void run() {
                // layoutParams.width = 左右两边按钮的宽度+中间间隔的宽度
                ViewGroup.LayoutParams layoutParams = feedbackDesc.getLayoutParams();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                // Example: a 900px container gives (int)594.0 = 594px plus 12dp in pixels,
                // matching the two 297px buttons set by the next callback.
                params.width = (int) (feedbackContainer.getWidth() * 0.66) + UiUtils.dipToPx(HavingFunActivity.this, 12);
                feedbackDesc.setLayoutParams(layoutParams);
            }
        });

        //动态调整两个按钮的宽度
        UiUtils.addGlobalLayoutListener(feedbackContainer, new Runnable() {
            @Override
            public void run() {
                //按钮区域宽度1/3
                int width = (int) (feedbackContainer.getWidth() * 0.33);

                ViewGroup.LayoutParams layoutParams = noReallyButton.getLayoutParams();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                params.width = width;
                noReallyButton.setLayoutParams(params);

                layoutParams = loveButton.getLayoutParams();
                params = (LinearLayout.LayoutParams) layoutParams;
                params.width = width;
                loveButton.setLayoutParams(params);
            }
        });

        // Logged on every onCreate, including when the activity is recreated.
        AnalyticsEvents.trackShowHavingFunPage();
    }

    @Override
    public void onClick(View v) {
        // Each branch switches off touch on the tapped button and then plays the hide animation.
        // The navigation waits for the end of that animation through the chosen listener.
        switch (v.getId()) {
            case R.id.btn_no_really: {
                noReallyButton.setEnableTouch(false);
                AnimationHelper.hideWithMask(this, container, feedbackListener);
                break;
            }
            case R.id.btn_love: {
                loveButton.setEnableTouch(false);
                AnimationHelper.hideWithMask(this, container, rateUsListener);
                break;
            }
            case R.id.btn_close: {
                closeButton.setEnableTouch(false);
                AnimationHelper.hideWithMask(this, container, finishListener);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key has no button to switch off, so this flag is what stops a second press from
        // replaying the exit.
        if (!finishing) {
            finishing = true;
            AnimationHelper.hideWithMask(this, container, finishListener);
        }
    }
}
