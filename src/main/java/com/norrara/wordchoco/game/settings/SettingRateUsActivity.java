/*
 * Activity form of the settings panel, with a rate-us button in place of the dialog's ask and quit
 * buttons. onCreate reads the entry source for analytics, animates the container in behind a mask,
 * paints the sound and music icons from stored preferences, and sizes the rate-us button and side
 * margins after layout. One onClick handles every tap: the toggles flip the same preference keys
 * as the dialog. Close and back press run the mask hide animation, and closeListener finishes the
 * activity when it ends; guide and rate-us finish at once after starting their target.
 */
package com.norrara.wordchoco.game.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.guide.howtoplay.GuideActivity;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.ScaleUpButtonView;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;

public class SettingRateUsActivity extends GameDialogActivity implements View.OnClickListener {
    private ScaleUpButtonView soundButton;
    private ScaleUpButtonView bgmButton;
    private TextView privacyPolicyView;
    private ScaleUpButtonView closeButton;
    MainSceneStrokeTextView rateUsButton;
    LinearLayout settingLayout;

    private FrameLayout rateUsContainer;
    /**
     * Stays null when the intent lacks the "setting_page_enter_source" extra, and is then passed
     * as null to every analytics call.
     */
    private String pageSource;

    /**
     * Set by the first back press so that later presses do not start another hide animation.
     */
    private boolean closing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_rate_us);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("setting_page_enter_source")) {
            pageSource = intent.getStringExtra("setting_page_enter_source");
        }

        rateUsContainer = (FrameLayout) findViewById(R.id.setting_rate_us_container);
        // The null argument means no listener is attached to the show animation.
        AnimationHelper.showWithMask(this, rateUsContainer, null);
        settingLayout = (LinearLayout) findViewById(R.id.ly_setting);
        soundButton = (ScaleUpButtonView) findViewById(R.id.btn_sound);
        soundButton.setOnClickListener(this);
        if (ConfigPreferences.getInstance().getBooleanDefault("setting_sound_status")) {
            soundButton.setImageResource(R.drawable.setting_sound_on);
        } else {
            soundButton.setImageResource(R.drawable.setting_sound_off);
        }

        bgmButton = (ScaleUpButtonView) findViewById(R.id.btn_bgm);
        bgmButton.setOnClickListener(this);
        if (ConfigPreferences.getInstance().getBooleanDefault("setting_bgm_status")) {
            bgmButton.setImageResource(R.drawable.setting_bgm_on);
        } else {
            bgmButton.setImageResource(R.drawable.setting_bgm_off);
        }

        closeButton = (ScaleUpButtonView) findViewById(R.id.btn_setting_close);
        closeButton.setOnClickListener(this);

        ImageView guideButton = (ImageView)findViewById(R.id.btn_guide);
        guideButton.setOnClickListener(this);
        rateUsButton = (MainSceneStrokeTextView) findViewById(R.id.btn_setting_rate_us);
        rateUsButton.setOnClickListener(this);

        // Widens rate-us by 20 dp beyond its laid-out width, e.g. 300 px at density 2 becomes 340
        // px; it is read in the layout callback because the width is zero before layout.
        UiUtils.addGlobalLayoutListener(rateUsButton, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rateUsButton.getLayoutParams();
                lp.width = rateUsButton.getWidth() + DeviceInfo.dpToPx(SettingRateUsActivity.this, 20);
                rateUsButton.setLayoutParams(lp);
            }
        });

        TextView title = (TextView)findViewById(R.id.title);
        TextView bgmTitle = (TextView) findViewById(R.id.tv_bgm);
        TextView soundTitle = (TextView)findViewById(R.id.tv_sound);
        TextView guideTitle = (TextView)findViewById(R.id.tv_guide);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, rateUsButton, title, bgmTitle, soundTitle,
                guideTitle);

        privacyPolicyView = (TextView)findViewById(R.id.privacy_policy);
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());

        // Same rule as the dialog: each side margin is 8% of the screen width, e.g. 720 px yields
        // (int) 57.6 = 57 px.
        final int margin = UiUtils.getScreenWidth(this);
        UiUtils.addGlobalLayoutListener(settingLayout, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) settingLayout.getLayoutParams();
                lp.leftMargin = (int) (margin * 0.08);
                lp.rightMargin = (int) (margin * 0.08);
                settingLayout.setLayoutParams(lp);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sound:
                AnalyticsEvents.trackSettingClick(pageSource, "setting_page_sound");
                // Same flip as the dialog: stored false shows the on icon and writes true.
                boolean soundStatus = ConfigPreferences.getInstance().getBooleanDefault("setting_sound_status");
                if (soundStatus) {
                    soundButton.setImageResource(R.drawable.setting_sound_off);
                } else {
                    soundButton.setImageResource(R.drawable.setting_sound_on);
                }
                soundStatus = !soundStatus;
                ConfigPreferences.getInstance().putBoolean2("setting_sound_status", soundStatus);
                break;
            case R.id.btn_bgm:
                AnalyticsEvents.trackSettingClick(pageSource, "setting_page_bgm");
                boolean bgmStatus = ConfigPreferences.getInstance().getBooleanDefault("setting_bgm_status");
                if (bgmStatus) {
                    bgmButton.setImageResource(R.drawable.setting_bgm_off);
                } else {
                    bgmButton.setImageResource(R.drawable.setting_bgm_on);
                }
                bgmStatus = !bgmStatus;
                ConfigPreferences.getInstance().putBoolean2("setting_bgm_status", bgmStatus);
                break;
            case R.id.btn_setting_close:
                // Disabling the button blocks repeat taps while the hide animation runs; the
                // activity finishes only when the animation ends.
                closeButton.setEnabled(false);
                AnimationHelper.hideWithMask(this, rateUsContainer, closeListener);
                break;
            case R.id.btn_guide:
                AnalyticsEvents.trackSettingClick(pageSource, "setting_page_guide");
                Intent startGuideIntent = new Intent(this, GuideActivity.class);
                startActivity(startGuideIntent);
                // Finishes immediately, without the hide animation that close and back use.
                finish();
                break;
            case R.id.btn_setting_rate_us:
                AnalyticsEvents.trackSettingClick(pageSource, "setting_page_rate");
                // Opens the store and then finishes at once, also without the hide animation.
                UiUtils.openPlayStore(this);
                finish();
                break;
        }
    }

    /**
     * As a field initializer it runs at construction, so it exists before any click or back press
     * uses it; finishing in onAnimationEnd lets the mask animation complete before the screen goes
     * away.
     */
    private AnimatorListenerAdapter closeListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // super is never called, so back never closes the activity directly; it closes only
        // through the animation listener.
        if (!closing) {
            closing = true;
            AnimationHelper.hideWithMask(this, rateUsContainer, closeListener);
        }
    }
}
