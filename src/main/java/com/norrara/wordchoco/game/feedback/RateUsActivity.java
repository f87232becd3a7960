/*
 * Shows the rate-us dialog, which either hands the player to UiUtils.openPlayStore or falls back
 * to the feedback screen. onCreate follows the same steps as the enjoyment dialog. It shows a mask
 * animation, binds the buttons and registers layout callbacks that size the stars panel and the
 * two buttons from measured container sizes. "No thanks", close and back each play the mask hide
 * animation and then open FeedbackActivity through one shared listener. "Sure" stores a preference
 * flag and an analytics event, opens the store and finishes at once.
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
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.UiUtils;

public class RateUsActivity extends GameDialogActivity implements View.OnClickListener {

    private FrameLayout container;
    private TextView feedbackDesc;
    MainSceneStrokeTextView noThanksButton;
    MainSceneStrokeTextView sureButton;
    private ScaleUpButtonView closeButton;
    LinearLayout paperLayout;
    int paperHeight;
    LinearLayout starsLayout;
    FrameLayout feedbackContainer;

    /**
     * Guards onBackPressed, so a second press cannot start another hide animation and launch
     * FeedbackActivity twice.
     */
    private boolean finishing = false;

    /**
     * Shared by the no-thanks button, the close button and the back key. After the hide animation
     * it opens FeedbackActivity and finishes this dialog, taking it off the back stack.
     */
    private AnimatorListenerAdapter exitListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            RateUsActivity.this.startActivity(new Intent(RateUsActivity.this, FeedbackActivity.class));
            RateUsActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);

        container = (FrameLayout) findViewById(R.id.container);
        // With a null listener, nothing extra runs when the show animation ends.
        AnimationHelper.showWithMask(this, container, null);

        noThanksButton = (MainSceneStrokeTextView) findViewById(R.id.btn_no_thanks);
        noThanksButton.setOnClickListener(this);
        sureButton = (MainSceneStrokeTextView) findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, title);
        feedbackContainer = (FrameLayout) findViewById(R.id.feedback_container);
        feedbackDesc = (TextView) findViewById(R.id.feedback_desc);
        paperLayout = (LinearLayout) findViewById(R.id.ly_paper);
        starsLayout = (LinearLayout) findViewById(R.id.ly_stars);
        closeButton = (ScaleUpButtonView) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, title, feedbackDesc, noThanksButton, sureButton);

        //动态调整一下stars的高度,比容器矮50dp
        UiUtils.addGlobalLayoutListener(paperLayout, new Runnable() {
            @Override
            public void run() {
                // Read in a layout callback because getHeight() is 0 before layout. Example: a
                // 700px paper at a density where 50dp is 150px gives a 550px stars panel. The cast
                // requires the parent to be a LinearLayout.
                paperHeight = paperLayout.getHeight();
                ViewGroup.LayoutParams layoutParams = starsLayout.getLayoutParams();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                params.height = paperHeight - UiUtils.dipToPx(RateUsActivity.this, 50);
                starsLayout.setLayoutParams(layoutParams);
            }
        });

        //动态调整两个按钮的宽度
        UiUtils.addGlobalLayoutListener(feedbackContainer, new Runnable() {
            @Override
            public void run() {
                //按钮区域宽度1/3
                float oneThirdWidth = feedbackContainer.getWidth() * 0.33f;
                int width = (int) oneThirdWidth;

                ViewGroup.LayoutParams layoutParams = noThanksButton.getLayoutParams();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                params.width = width;
                noThanksButton.setLayoutParams(params);

                layoutParams = sureButton.getLayoutParams();
                params = (LinearLayout.LayoutParams) layoutParams;
                params.width = width;
                sureButton.setLayoutParams(params);
            }
        });

        // Logged on every onCreate.
        AnalyticsEvents.trackShowRateUsPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no_thanks: {
                noThanksButton.setEnableTouch(false);
                AnimationHelper.hideWithMask(this, container, exitListener);
                break;
            }
            case R.id.btn_sure: {
                // This is the only exit that skips the hide animation; finish() runs straight
                // after the store call. The preference write and the analytics event come before
                // openPlayStore, so both are recorded even if the player leaves the app there.
                sureButton.setEnableTouch(false);
                ConfigPreferences.getInstance().putBoolean2("is_goto_gp_rate_or_email", true);
                AnalyticsEvents.trackRateUsClickSure();
                UiUtils.openPlayStore(this);
                finish();
                break;
            }
            case R.id.btn_close: {
                closeButton.setEnableTouch(false);
                AnimationHelper.hideWithMask(this, container, exitListener);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!finishing) {
            finishing = true;
            AnimationHelper.hideWithMask(this, container, exitListener);
        }
    }
}
