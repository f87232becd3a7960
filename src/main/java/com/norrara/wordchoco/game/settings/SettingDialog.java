/*
 * Builds a full-width settings dialog from an inflated layout and handles taps on its controls in
 * one onClick switch. The sound and music toggles read and flip the boolean preferences
 * "setting_sound_status" and "setting_bgm_status". The constructor paints their icons from the
 * same keys, so icon and stored value start in step. The other buttons start the guide or stage
 * list screen, or record a flag, and each then dismisses the dialog. The constructor builds the
 * dialog once, show() refreshes the ask prompt before each display, and layout callbacks size the
 * margins, spacers and the two text buttons.
 */
package com.norrara.wordchoco.game.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.constraint.a.a.e;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.guide.howtoplay.GuideActivity;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.ScaleUpButtonView;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.CenteredImageSpan;

public final class SettingDialog implements View.OnClickListener {
    /**
     * Created by buildDialog() at the end of the constructor, and dismissed by every button except
     * the two toggles.
     */
    private AlertDialog dialog;
    private Context context;
    private View contentView;
    private ScaleUpButtonView soundButton;
    private ScaleUpButtonView bgmButton;
    private MainSceneStrokeTextView askButton;
    private MainSceneStrokeTextView quitButton;

    private TextView titleView;
    private TextView privacyPolicyView;

    /**
     * Sent with every analytics click event from this dialog; it is fixed here, while the rate-us
     * screen reads it from its intent.
     */
    private String pageSource;

    private LinearLayout settingLayout;
    private View spacerLeft;
    private View spacerRight;

    public SettingDialog(Context context) {
        this.context = context;
        pageSource = "setting_page_main_scene";
        // Inflated with a null parent and attachToRoot false, so the view joins a window only when
        // buildDialog() hands it to the builder.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_settings, null, false);
        contentView.findViewById(R.id.container);
        settingLayout = (LinearLayout) contentView.findViewById(R.id.ly_setting);
        spacerLeft = contentView.findViewById(R.id.space1);
        spacerRight = contentView.findViewById(R.id.space2);
        soundButton = (ScaleUpButtonView) contentView.findViewById(R.id.btn_sound);
        soundButton.setOnClickListener(this);
        soundButton.setEnableShadow(false);
        bgmButton = (ScaleUpButtonView) contentView.findViewById(R.id.btn_bgm);
        bgmButton.setOnClickListener(this);
        bgmButton.setEnableShadow(false);

        ImageView closeButton = (ImageView) contentView.findViewById(R.id.btn_setting_close);
        closeButton.setOnClickListener(this);
        ImageView guideButton = (ImageView) contentView.findViewById(R.id.btn_guide);
        guideButton.setOnClickListener(this);

        askButton = (MainSceneStrokeTextView) contentView.findViewById(R.id.btn_setting_ask);
        askButton.setOnClickListener(this);

        // Called before quitButton is looked up; that order works because it touches only
        // askButton, which is assigned just above.
        updatePromptText();

        quitButton = (MainSceneStrokeTextView) contentView.findViewById(R.id.btn_setting_quit);
        quitButton.setOnClickListener(this);

        titleView = (TextView)contentView.findViewById(R.id.title);

        TextView soundTitle = (TextView)contentView.findViewById(R.id.tv_sound);
        TextView bgmTitle = (TextView)contentView.findViewById(R.id.tv_bgm);
        TextView settingTitle = (TextView)contentView.findViewById(R.id.tv_guide);
        UiUtils.applyFont(context, UiUtils.FontType.Amaranth, titleView, askButton, quitButton, soundTitle,
                bgmTitle, settingTitle);

        privacyPolicyView = (TextView)contentView.findViewById(R.id.privacy_policy);
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());

        // Captures the full screen width now; the callback gives each side 8% of it, e.g. 1080 px
        // yields (int) 86.4 = 86 px left and right.
        final int margin = UiUtils.getScreenWidth(context);
        UiUtils.addGlobalLayoutListener(settingLayout, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) settingLayout.getLayoutParams();
                lp.leftMargin = (int) (margin * 0.08);
                lp.rightMargin = (int) (margin * 0.08);
                settingLayout.setLayoutParams(lp);
            }
        });

        // Each spacer width is 5% of the screen width, read again when the callback runs, e.g.
        // 1080 px yields 54 px.
        UiUtils.addGlobalLayoutListener(spacerLeft, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) spacerLeft.getLayoutParams();
                lp.width = (int) (UiUtils.getScreenWidth(SettingDialog.this.context) * 0.05);
                spacerLeft.setLayoutParams(lp);
            }
        });

        UiUtils.addGlobalLayoutListener(spacerRight, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) spacerRight.getLayoutParams();
                lp.width = (int) (UiUtils.getScreenWidth(SettingDialog.this.context) * 0.05);
                spacerRight.setLayoutParams(lp);
            }
        });

        // Gives the ask and quit buttons one shared width: the quit button's laid-out width plus
        // 10 dp, e.g. 200 px plus 30 px at density 3 is 230 px. The width is read inside the
        // layout callback because getWidth() returns zero before layout.
        UiUtils.addGlobalLayoutListener(quitButton, new Runnable() {
            @Override
            public void run() {
                int buttonWidth = quitButton.getWidth() + UiUtils.dipToPx(SettingDialog.this.context, 10);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) askButton.getLayoutParams();
                lp.width = buttonWidth;
                askButton.setLayoutParams(lp);

                ((LinearLayout.LayoutParams) quitButton.getLayoutParams()).width = buttonWidth;
                // the quit button is given the ask button's layout params
                quitButton.setLayoutParams(lp);
            }
        });

        // Icons start from the stored values, so the first tap in onClick flips away from what is
        // already shown.
        if (ConfigPreferences.getInstance().getBooleanDefault("setting_sound_status")) {
            soundButton.setImageResource(R.drawable.setting_sound_on);
        } else {
            soundButton.setImageResource(R.drawable.setting_sound_off);
        }

        if (ConfigPreferences.getInstance().getBooleanDefault("setting_bgm_status")) {
            bgmButton.setImageResource(R.drawable.setting_bgm_on);
        } else {
            bgmButton.setImageResource(R.drawable.setting_bgm_off);
        }

        buildDialog();
    }

    /**
     * Sets the plain prompt first, so a later call with a false e.isAskFriendsCooledDown() result
     * drops any coin span left from an earlier call.
     */
    private void updatePromptText() {
        askButton.setText(context.getString(R.string.settings_ask));

        if (e.isAskFriendsCooledDown()) {
            // The two strings are joined with a space, and the span later covers the first
            // character of the second string.
            String noFriendIconText = context.getString(R.string.settings_ask) + " " + context.getString(R.string.add_5);
            SpannableString ss = new SpannableString(noFriendIconText);

            Drawable drawable = context.getResources().getDrawable(R.drawable.coin);
            // The coin is drawn at a quarter of its intrinsic size, e.g. a 96 x 96 drawable gets
            // bounds of 24 x 24.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 4, drawable.getIntrinsicHeight() / 4);
            CenteredImageSpan span = new CenteredImageSpan(drawable, 0);
            // indexOf gives the first match, so if the second string also appears inside the
            // first, the span lands on that earlier spot; it is never -1 because the text was
            // built to contain it.
            int index = noFriendIconText.indexOf(context.getString(R.string.add_5));
            ss.setSpan(span, index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            askButton.setText(ss);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sound:
                AnalyticsEvents.trackSettingClick(pageSource, "setting_page_sound");
                // Reads the stored value, shows the icon for the opposite state, then writes the
                // negation; e.g. stored true shows the off icon and writes false.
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
            case R.id.btn_setting_ask:
                AnalyticsEvents.trackSettingClick(pageSource, "setting_page_ask_friend");
                // Only records the tap in preferences and closes; nothing else runs from this
                // class.
                ConfigPreferences.getInstance().putBoolean2("is_click_setting_dialog_ask_friends", true);
                dialog.dismiss();
                break;
            case R.id.btn_setting_quit:
                AnalyticsEvents.trackSettingClick(pageSource, "setting_page_quit");
                GamePlayPresenter presenter = GamePlayPresenter.getInstance();
                // Snapshot of the presenter's current chapter, challenge and level, passed to the
                // stage list intent along with the special-key flag.
                GameDataManager.GameData gameData = new GameDataManager.GameData(presenter.getCurrentChapter(),
                        presenter.getCurrentChallenge(), presenter.getCurrentLevel());
                Intent intent = StageListActivity.createIntent(context, gameData, presenter.isSpecialKeyAvailable());
                context.startActivity(intent);
                dialog.dismiss();
                // The cast throws when the context is not an Activity, and the catch ignores it,
                // so the stage list still starts and only the finish is skipped.
                try {
                    ((Activity) context).finish();
                } catch (Exception e) {
                    //no-op
                }
                break;
            case R.id.btn_guide:
                AnalyticsEvents.trackSettingClick(pageSource, "setting_page_guide");
                Intent startGuideIntent = new Intent(context, GuideActivity.class);
                context.startActivity(startGuideIntent);
                dialog.dismiss();
                break;
            case R.id.btn_setting_close:
                dialog.dismiss();
                break;
        }
    }

    private void buildDialog() {
        // Touches outside do not cancel the dialog, the window is centred with blur-behind
        // cleared, its width fills the screen and its height wraps the content.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen);
        builder.setView(contentView);
        dialog = builder.create();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        lp.gravity = Gravity.CENTER;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        dialogWindow.setAttributes(lp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        updatePromptText();
        // A new listener replaces the previous one on each show; it clears the root view
        // background after the window exists, leaving only the inflated layout's own background
        // visible.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (contentView.getRootView() != null) {
                    contentView.getRootView().setBackgroundResource(android.R.color.transparent);
                }
            }
        });
        dialog.show();
    }

    /**
     * The constructor already builds the dialog, so this normally returns the same instance that
     * show() displays.
     */
    public AlertDialog getDialog() {
        if (dialog == null) {
            buildDialog();
        }
        return dialog;
    }

    /**
     * False when the dialog is null, before it is shown, and after it is dismissed.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
