/*
 * Runs the settings dialog: sound and background-music toggles stored in ConfigPreferences, a
 * guide entry, an ask-friend share entry, quit and close. A stage selector is also reachable, but
 * only on the test channel. onCreate shows the container with a mask, wires views to onClick,
 * resizes views after layout and paints the toggles from stored state. updateAskButtonText runs
 * again in onResume, so the ask label follows changes made while the screen was away. Every exit
 * except the guide goes through AnimationHelper.hideWithMask, with a listener that does its work
 * when the animation ends. The result starts at 0, and only the quit path replaces it.
 */
package com.norrara.wordchoco.game.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.a.a.e;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.coin.LevelInfo;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.guide.howtoplay.GuideActivity;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.ScaleUpButtonView;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.settings.select.WheelView;
import com.norrara.wordchoco.game.share.activity.ShareAppActivity;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.CenteredImageSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class SettingActivity extends GameDialogActivity implements View.OnClickListener {

    LinearLayout settingsLayout;

    private ScaleUpButtonView soundButton;

    private ScaleUpButtonView bgmButton;

    MainSceneStrokeTextView askButton;

    MainSceneStrokeTextView quitButton;

    private ScaleUpButtonView closeButton;

    private TextView titleView;

    private TextView privacyPolicyView;

    private String enterSource;

    private FrameLayout containerLayout;

    /**
     * Set only by onBackPressed, so repeated back presses during the hide animation start it only
     * once. The buttons guard themselves by turning off touch instead.
     */
    private boolean exiting = false;

    // select stage
    private int chapter;
    /**
     * These fields hold the selection made on showStageSelector's wheels. All values are
     * zero-based, and they are sent as intent extras when the dialog's positive button is pressed.
     */
    private int  challenge;
    private int  level;
    private boolean specialLevel;

    private AnimatorListenerAdapter closeListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            finish();
        }
    };

    /**
     * Writes share_source 1 before opening the share screen, then finishes so the settings dialog
     * is not left beneath it.
     */
    private AnimatorListenerAdapter shareListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            ConfigPreferences.getInstance().putInt2("share_source", 1);
            startActivity(new Intent(SettingActivity.this, ShareAppActivity.class));
            finish();
        }
    };

    /**
     * The quit button's view id doubles as the result code. This is the only path that replaces
     * the 0 set in onCreate.
     */
    private AnimatorListenerAdapter quitListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
           setResult(R.id.btn_setting_quit);
           finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 equals Activity.RESULT_CANCELED, which is the result every exit except quit leaves in
        // place.
        setResult(0);
        setContentView(R.layout.activity_settings);
        Intent intent = getIntent();
        // enterSource is passed to every analytics call in onClick. If the extra is absent it
        // stays null.
        if (intent != null && intent.hasExtra("setting_page_enter_source")){
            enterSource = intent.getStringExtra("setting_page_enter_source");
        }
        containerLayout = (FrameLayout) findViewById(R.id.container);
        AnimationHelper.showWithMask(this, containerLayout, null);
        settingsLayout = (LinearLayout) this.findViewById(R.id.ly_setting);
        findViewById(R.id.space1);
        findViewById(R.id.space2);

        soundButton = (ScaleUpButtonView) this.findViewById(R.id.btn_sound);
        soundButton.setOnClickListener(this);
        soundButton.setEnableShadow(false);

        bgmButton = (ScaleUpButtonView) this.findViewById(R.id.btn_bgm);
        bgmButton.setOnClickListener(this);
        bgmButton.setEnableShadow(false);

        closeButton = (ScaleUpButtonView) this.findViewById(R.id.btn_setting_close);
        closeButton.setOnClickListener(this);

        ((ImageView) this.findViewById(R.id.btn_guide)).setOnClickListener(this);

        askButton = (MainSceneStrokeTextView) this.findViewById(R.id.btn_setting_ask);
        askButton.setOnClickListener(this);
        updateAskButtonText();

        quitButton = (MainSceneStrokeTextView) this.findViewById(R.id.btn_setting_quit);
        quitButton.setOnClickListener(this);

        titleView = (TextView) this.findViewById(R.id.title);
        TextView soundTextView = (TextView) this.findViewById(R.id.tv_sound);
        TextView bgmTextView = (TextView) this.findViewById(R.id.tv_bgm);
        TextView guideTextView = (TextView) this.findViewById(R.id.tv_guide);

        UiUtils.applyFont(this, UiUtils.FontType.Amaranth,
                titleView, askButton, quitButton, soundTextView, bgmTextView, guideTextView);
        // select level
        if(DeviceInfo.isTestChannel()){
            // The title gets a click handler only when DeviceInfo.isTestChannel() is true. On
            // other channels, tapping the title does nothing.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStageSelector();
                }
            });
        }
        privacyPolicyView = (TextView) this.findViewById(R.id.privacy_policy);
        // LinkMovementMethod makes link spans in the privacy text respond to taps.
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());

        final int screenWidth = UiUtils.getScreenWidth(this);
        // Each side margin is 8% of the screen width, truncated, so 1080 px gives 86 px per side.
        UiUtils.addGlobalLayoutListener(settingsLayout, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) settingsLayout.getLayoutParams();
                layoutParams.leftMargin = (int) (screenWidth * 0.08);
                layoutParams.rightMargin = (int) (screenWidth * 0.08);
                settingsLayout.setLayoutParams(layoutParams);
            }
        });
        UiUtils.addGlobalLayoutListener(quitButton, new Runnable() {
            @Override
            public void run() {
                // Both bottom buttons take the quit button's measured width plus 35 dp, so they
                // end up the same width. For example, a 200 px quit button with 35 dp converting
                // to 105 px gives 305 px for both.
                int width = quitButton.getWidth() + UiUtils.dipToPx(SettingActivity.this, 35);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) askButton.getLayoutParams();
                layoutParams.width = width;
                askButton.setLayoutParams(layoutParams);
                layoutParams = (LinearLayout.LayoutParams) quitButton.getLayoutParams();
                layoutParams.width = width;
                quitButton.setLayoutParams(layoutParams);
            }
        });

        // The icons reflect the stored state. onClick flips these same keys, so the key names in
        // both places must stay identical.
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateAskButtonText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sound:
                AnalyticsEvents.trackSettingClick(enterSource, "setting_page_sound");
                // Reads the stored flag, shows the icon for the opposite state, then stores the
                // negation. A stored true therefore shows setting_sound_off and writes false; the
                // music toggle below works the same way.
                boolean isEnableSound = ConfigPreferences.getInstance().getBooleanDefault("setting_sound_status");
                if (isEnableSound) {
                    soundButton.setImageResource(R.drawable.setting_sound_off);
                } else {
                    soundButton.setImageResource(R.drawable.setting_sound_on);
                }
                ConfigPreferences.getInstance().putBoolean2("setting_sound_status", !isEnableSound);
                break;
            case R.id.btn_bgm:
                AnalyticsEvents.trackSettingClick(enterSource, "setting_page_bgm");
                boolean isEnableBGM = ConfigPreferences.getInstance().getBooleanDefault("setting_bgm_status");
                if (isEnableBGM) {
                    bgmButton.setImageResource(R.drawable.setting_bgm_off);
                } else {
                    bgmButton.setImageResource(R.drawable.setting_bgm_on);
                }
                ConfigPreferences.getInstance().putBoolean2("setting_bgm_status", !isEnableBGM);
                break;
            case R.id.btn_guide:
                AnalyticsEvents.trackSettingClick(enterSource, "setting_page_guide");
                // Opens the guide and finishes at once, without the hide animation that the other
                // exits use.
                Intent intent = new Intent(this, GuideActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_setting_ask:
                AnalyticsEvents.trackSettingClick(enterSource, "setting_page_ask_friend");
                // Ask-friend has no touch guard. shareListener starts the share screen once the
                // hide ends.
                AnimationHelper.hideWithMask(this, containerLayout, shareListener);
                break;
            case R.id.btn_setting_quit:
                quitButton.setEnableTouch(false);
                AnalyticsEvents.trackSettingClick(enterSource, "setting_page_quit");
                AnimationHelper.hideWithMask(this, containerLayout, quitListener);
                break;
            case R.id.btn_setting_close:
                closeButton.setEnableTouch(false);
                AnimationHelper.hideWithMask(this, containerLayout, closeListener);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!exiting) {
            exiting = true;
            AnimationHelper.hideWithMask(this, containerLayout, closeListener);
        }
    }

    private void updateAskButtonText() {
        // The plain label is set first, so it is what remains when the check on e returns false,
        // including on the call from onResume.
        askButton.setText(getString(R.string.settings_ask));
        if (e.isAskFriendsCooledDown()) {
            String addCoinStr = getString(R.string.settings_ask) + "\n" + getString(R.string.add_5);
            SpannableString spannableString = new SpannableString(addCoinStr);
            // The coin is drawn at a quarter of its intrinsic size, so an 80x80 px image becomes
            // 20x20.
            Drawable drawable = getResources().getDrawable(R.drawable.coin);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 4,
                    drawable.getIntrinsicHeight() / 4);
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
            // The span covers one character starting where the add_5 text begins, so the coin
            // image is drawn in place of that first character.
            int start = addCoinStr.indexOf(getString(R.string.add_5));
            int end = start + 1;
            spannableString.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            askButton.setText(spannableString);
        }
    }

    public final void showStageSelector(){
        // The selection restarts at chapter 0, challenge 0 and level 0 each time the dialog opens,
        // matching the initial wheel positions set below.
        chapter = 0;
        challenge = 0;
        level = 0;
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.wheel_view, null);

        WheelView wv_chapter = (WheelView) textEntryView.findViewById(R.id.wheel_view_chapter);
        final WheelView wv_challenge = (WheelView) textEntryView.findViewById(R.id.wheel_view_challenge);
        final WheelView wv_stage = (WheelView) textEntryView.findViewById(R.id.wheel_view_level);

        List<String> chapters = Arrays.asList(getResources().getStringArray(R.array.chapter_name_array));
        List<String> challenges = Arrays.asList(getResources().getStringArray(R.array.challenge_1_name_array));
        wv_chapter.setItems(chapters);
        wv_challenge.setItems(challenges);

        // Level labels are 1-based positions in the puzzle list. A puzzle with a non-empty
        // specialLevel gets its number followed by an extra entry holding that text. So a list
        // where only the second puzzle has special text S becomes 1, 2, S, 3. The chapter and
        // challenge listeners build the list the same way.
        GameDataManager.GameData chapterIndex = new GameDataManager.GameData(0,0,0);
        List<LevelInfo> levelInfos = GameDataManager.getInstance().getChapterPuzzles(chapterIndex);

        List<String> levels = new ArrayList<String>();
        // If no puzzle list comes back for chapter 0, challenge 0, no listeners are attached and
        // no dialog is shown.
        if(levelInfos != null){
            for(LevelInfo info:levelInfos) {
                if(TextUtils.isEmpty(info.specialLevel)){
                    levels.add(String.valueOf(levelInfos.indexOf(info)+1 ));
                } else{
                    levels.add(String.valueOf(levelInfos.indexOf(info)+1));
                    levels.add(info.specialLevel);
                }
            }
            wv_stage.setItems(levels);
            wv_chapter.setSeletion(0);
            wv_challenge.setSeletion(0);
            wv_stage.setSeletion(0);
            wv_chapter.setOnWheelViewListener(new WheelView.WheelViewListener() {
                @Override
                public void onItemSelected(int selectedIndex, String item) {
                    // selectedIndex minus 1 is taken as the zero-based chapter, and the body runs
                    // only when that differs from the current chapter. Chapters 0 to 4 map to the
                    // five challenge name arrays.
                    if(chapter != selectedIndex -1){
                        chapter = selectedIndex - 1;
                        List<String> challenges = null;
                        switch (chapter){
                            case 0:
                                challenges = Arrays.asList(getResources().getStringArray(R.array.challenge_1_name_array));
                                break;
                            case 1:
                                challenges = Arrays.asList(getResources().getStringArray(R.array.challenge_2_name_array));
                                break;
                            case 2:
                                challenges = Arrays.asList(getResources().getStringArray(R.array.challenge_3_name_array));
                                break;
                            case 3:
                                challenges = Arrays.asList(getResources().getStringArray(R.array.challenge_4_name_array));
                                break;
                            case 4:
                                challenges = Arrays.asList(getResources().getStringArray(R.array.challenge_5_name_array));
                                break;
                        }
                        // A chapter change resets the challenge wheel and the challenge field to
                        // 0. It then reloads the level list for that chapter's first challenge.
                        wv_challenge.setItems(challenges);
                        wv_challenge.setSeletion(0);
                        wv_challenge.startScrollerTask();
                        challenge = 0;

                        GameDataManager.GameData chapterProgress = new GameDataManager.GameData(chapter, challenge, 0);
                        List< LevelInfo > levelInfos = GameDataManager.getInstance().getChapterPuzzles(chapterProgress);
                        List<String> levels = new ArrayList<String>();
                        if( levelInfos != null ) {
                            for(LevelInfo info:levelInfos) {
                                if(TextUtils.isEmpty(info.specialLevel)){
                                    levels.add(String.valueOf(levelInfos.indexOf(info )+1 ));
                                } else{
                                    levels.add(String.valueOf( levelInfos.indexOf( info) + 1 ));
                                    levels.add(info.specialLevel);
                                }
                            }
                            // Level and the special flag are reset only when a puzzle list came
                            // back. Otherwise the stage wheel keeps its old items.
                            wv_stage.setItems(levels);
                            wv_stage.setSeletion(0);
                            level = 0;
                            specialLevel=false;
                        }
                    }

                }
            });
            wv_challenge.setOnWheelViewListener(new WheelView.WheelViewListener() {
                @Override
                public void onItemSelected(int selectedIndex, String item) {
                    // Uses the same offset as the chapter wheel: selectedIndex minus 1 is the
                    // challenge, and that challenge's puzzles reload the stage wheel.
                    if(challenge != selectedIndex -1){
                        challenge = selectedIndex - 1;
                        GameDataManager.GameData chapterProgress = new GameDataManager.GameData(chapter, challenge, 0);
                        List< LevelInfo > levelInfos = GameDataManager.getInstance().getChapterPuzzles(chapterProgress);
                        List<String> levels = new ArrayList<String>();
                        if( levelInfos != null ) {
                            for(LevelInfo info:levelInfos) {
                                if(TextUtils.isEmpty(info.specialLevel)){
                                    levels.add(String.valueOf(levelInfos.indexOf(info )+1 ));
                                } else{
                                    levels.add(String.valueOf( levelInfos.indexOf( info) + 1 ));
                                    levels.add(info.specialLevel);
                                }
                            }
                            wv_stage.setItems(levels);
                            wv_stage.setSeletion(0);
                            level = 0;
                            specialLevel=false;
                        }
                    }

                }
            });
            wv_stage.setOnWheelViewListener(new WheelView.WheelViewListener() {
                @Override
                public void onItemSelected(int selectedIndex, String item) {
                    // A numeric label is the 1-based level number, so level is that value minus 1.
                    // For a special entry, the code parses the entry at selectedIndex - 1 of the
                    // wheel's item list instead and sets specialLevel. This relies on that entry
                    // being the numeric label listed just before it.
                    if(isNumeric(item)){
                        level = Integer.valueOf(item)-1;
                        specialLevel=false;
                    }else{
                        level = Integer.valueOf((String) wv_stage.getItems().get(selectedIndex-1))-1;
                        specialLevel=true;
                    }

                }
            });
            new AlertDialog.Builder(this)
                    .setTitle("Stage Selector:")
                    .setView(textEntryView)
                    .setPositiveButton("go to Stage", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The toast echoes the chosen values. The intent then carries them to
                            // MainSceneActivity with STAGE_TYPE set to RESET_LEVEL.
                            String text = "chapter:"+chapter+",challenge:"+ challenge+",level"+level+",isSpecialLevel"+specialLevel;
                            Toast.makeText( getBaseContext(),
                                    text,
                                    Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SettingActivity.this, MainSceneActivity.class);
                            // If MainSceneActivity is already in the task, every activity above
                            // it, this one included, is closed rather than a new copy being
                            // stacked on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("STAGE_TYPE","RESET_LEVEL");
                            intent.putExtra("CHAPTER",chapter);
                            intent.putExtra("CHALLENGE",challenge);
                            intent.putExtra("LEVEL_INDEX",level);
                            intent.putExtra("IS_SPECIAL_LEVEL",specialLevel);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("God Mode", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The negative button adds 9999999 coins to PlayerProgress.getCoins()
                            // instead of cancelling.
                            PlayerProgress.getCoins().add(9999999);
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
    /**
     * Matches the whole string against ASCII digits only: 12 matches, while 2a and special-level
     * text do not. The pattern is compiled again on every call.
     */
    public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

}
