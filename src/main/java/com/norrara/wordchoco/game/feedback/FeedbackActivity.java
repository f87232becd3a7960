/*
 * Shows the feedback dialog with a mask animation, sizes its two buttons once layout is known, and
 * records a page-view event. Every exit path plays the hide animation first and acts only in that
 * animation's end listener. Closing, declining or pressing back opens the stage list, while
 * sending sets a preference flag, logs the click and opens a feedback email. Touch is turned off
 * on the tapped control, so one tap starts one hide animation.
 */
package com.norrara.wordchoco.game.feedback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.ScaleUpButtonView;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.UiUtils;

public class FeedbackActivity extends GameDialogActivity implements View.OnClickListener {

    MainSceneStrokeTextView btnNoThanks;

    MainSceneStrokeTextView btnSend;

    FrameLayout feedbackContainer;

    private FrameLayout container;

    private TextView feedbackDesc;

    private ScaleUpButtonView closeButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        // Every exit path animates this view, so it must be found before any click can arrive.
        container = (FrameLayout) findViewById(R.id.container);
        AnimationHelper.showWithMask(this, container, null);

        btnNoThanks = (MainSceneStrokeTextView) findViewById(R.id.btn_no_thanks);
        btnNoThanks.setOnClickListener(this);

        btnSend = (MainSceneStrokeTextView) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);

        feedbackContainer = (FrameLayout) findViewById(R.id.feedback_container);
        feedbackDesc = (TextView) findViewById(R.id.feedback_desc);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, feedbackDesc);
        closeButton = (ScaleUpButtonView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.title);

        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, titleView, feedbackDesc, btnNoThanks, btnSend);

        // Runs once the container has a measured width and gives each button a third of it, so 900
        // px becomes 297 px. The casts require both buttons to sit directly in a LinearLayout.
        UiUtils.addGlobalLayoutListener(feedbackContainer, new Runnable() {
            @Override
            public void run() {
                int width = (int) (feedbackContainer.getWidth() * 0.33);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnNoThanks.getLayoutParams();
                layoutParams.width = width;
                btnNoThanks.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) btnSend.getLayoutParams();
                layoutParams.width = width;
                btnSend.setLayoutParams(layoutParams);
            }
        });

        AnalyticsEvents.trackShowFeedbackPage();
    }

    /**
     * Guards back presses so that only the first one starts the hide animation.
     */
    private boolean backPressed = false;


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The close icon and the no-thanks button share the same end listener, so both lead to
            // the stage list.
            case R.id.close:
                closeButton.setEnableTouch(false);
                AnimationHelper.hideWithMask(this, container, closeListener);
                break;

            case R.id.btn_no_thanks:

                btnNoThanks.setEnableTouch(false);

                AnimationHelper.hideWithMask(this, container, closeListener);

                break;

            case R.id.btn_send:

                btnSend.setEnableTouch(false);

                AnimationHelper.hideWithMask(this, container, sendListener);

                break;

        }
    }

    /**
     * Shared by close, no-thanks and back: it starts the stage list and then finishes this dialog.
     */
    private AnimatorListenerAdapter closeListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {

            startActivity(new Intent(FeedbackActivity.this, StageListActivity.class));

            finish();
        }
    };

    /**
     * Used only by the send path. It does not open the stage list. The flag is written before the
     * email is sent, and the activity finishes after that call returns.
     */
    private AnimatorListenerAdapter sendListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {

            ConfigPreferences.getInstance().putBoolean2("is_goto_gp_rate_or_email", true);

            AnalyticsEvents.trackFeedbackClickSend();
            UiUtils.sendFeedbackEmail(FeedbackActivity.this);

            finish();
        }
    };

    @Override
    public void onBackPressed() {

        if (!backPressed) {
            backPressed = true;
            AnimationHelper.hideWithMask(this, container, closeListener);
        }
    }
}
