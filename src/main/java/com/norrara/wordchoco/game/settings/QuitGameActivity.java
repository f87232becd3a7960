/*
 * Shows a yes/no/close confirmation dialog over a masked background, and closes it with an
 * animation whatever the choice. onCreate fades the container in and wires all three buttons to
 * this activity's onClick. It also sizes the yes and no buttons after layout and stores the
 * optional "from" extra. onClick reads that stored value to decide whether to set a result before
 * the shared finishListener ends the activity.
 */
package com.norrara.wordchoco.game.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.ScaleUpButtonView;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.UiUtils;

public class QuitGameActivity extends GameDialogActivity implements View.OnClickListener {

    MainSceneStrokeTextView yesButton;

    MainSceneStrokeTextView noButton;

    private LinearLayout yesNoLayout;

    private ScaleUpButtonView closeButton;

    private FrameLayout containerLayout;

    private String source;

    /**
     * All exit paths share this listener, so the activity finishes only once the hide animation
     * ends and the dialog never disappears partway through it.
     */
    private AnimatorListenerAdapter finishListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_game);
        containerLayout = (FrameLayout) findViewById(R.id.container);
        AnimationHelper.showWithMask(this, containerLayout, null);
        yesButton = (MainSceneStrokeTextView) this.findViewById(R.id.btn_quit_yes);
        yesButton.setOnClickListener(this);
        noButton = (MainSceneStrokeTextView) this.findViewById(R.id.btn_quit_no);
        noButton.setOnClickListener(this);
        closeButton = (ScaleUpButtonView) this.findViewById(R.id.btn_quit_close);
        closeButton.setOnClickListener(this);
        yesNoLayout = (LinearLayout) this.findViewById(R.id.ly_yes_or_no);
        // Read once so both layout callbacks use the same value. Each button gets 30% of the
        // screen width, truncated, so 1080 px gives 324 px.
        final int screenWidth = UiUtils.getScreenWidth(this);
        UiUtils.addGlobalLayoutListener(yesNoLayout, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) yesButton.getLayoutParams();
                layoutParams1.width = (int) (screenWidth * 0.30);
                yesButton.setLayoutParams(layoutParams1);
            }
        });
        UiUtils.addGlobalLayoutListener(noButton, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) noButton.getLayoutParams();
                layoutParams2.width = (int) (screenWidth * 0.30);
                noButton.setLayoutParams(layoutParams2);
            }
        });
        // The extra is optional. Without it, source stays null and the yes branch below sets no
        // result.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("from")){
            source = intent.getStringExtra("from");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_quit_yes://点击确定按钮
                // Touch is turned off on the tapped button before the hide starts, so the same
                // button can't start the animation a second time.
                yesButton.setEnableTouch(false);
                // TextUtils.equals accepts a null source. Result code 102 is set before the hide
                // starts, so the caller receives it when finish runs. For any other source the
                // result is left unset.
                if (TextUtils.equals(source, "main_menu")) {
                    setResult(102);
                }
                AnimationHelper.hideWithMask(this, containerLayout, finishListener);
                break;
            case R.id.btn_quit_no:
                noButton.setEnableTouch(false);
                playExitAnimation();
                break;
            case R.id.btn_quit_close:
                closeButton.setEnableTouch(false);
                playExitAnimation();//否或关闭
                break;
        }
    }

    private void playExitAnimation() {
        AnimationHelper.hideWithMask(this, containerLayout, finishListener);
    }
}
