package com.norrara.wordchoco.game.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.Finger;
import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.guide.howtoplay.GuideActivity;
import com.norrara.wordchoco.game.share.activity.ShareAppActivity;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.span.CenteredImageSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final ConfigPreferences prefs = ConfigPreferences.getInstance();

    @Before
    public void freshInstall() {
        FreshInstall.reset();
        GameDataProvider.init(App.getInstance());
    }

    /** Started as the main scene starts it. */
    private static <T extends Activity> T open(Class<T> screen, String source) {
        Intent intent = new Intent(App.getInstance(), screen).putExtra("setting_page_enter_source", source);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void levelSettingsTogglesAreSavedAndHeardAtOnce() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // a tune no screen plays, so that its player is new in this test
        SoundManager.getInstance().playMusic(App.getInstance(), R.raw.line);
        SettingActivity settings = open(SettingActivity.class, "setting_page_main_scene");

        Finger.tap(settings.findViewById(R.id.btn_bgm));
        assertFalse(prefs.getBooleanDefault("setting_bgm_status"));
        assertEquals(0f, players.get(0).getLeftVolume(), 0f);
        Finger.tap(settings.findViewById(R.id.btn_bgm));
        assertEquals(1f, players.get(0).getLeftVolume(), 0f);

        Finger.tap(settings.findViewById(R.id.btn_sound));
        assertFalse(prefs.getBooleanDefault("setting_sound_status"));
    }

    @Test
    public void levelSettingsQuitReturnsTheQuitResultAndCloseReturnsNone() {
        SettingActivity settings = open(SettingActivity.class, "setting_page_main_scene");
        Finger.tap(settings.findViewById(R.id.btn_setting_quit));
        idle();
        assertTrue(settings.isFinishing());
        assertEquals(R.id.btn_setting_quit, shadowOf(settings).getResultCode());

        SettingActivity closed = open(SettingActivity.class, "setting_page_main_scene");
        closed.onBackPressed();
        idle();
        assertTrue(closed.isFinishing());
        assertEquals(0, shadowOf(closed).getResultCode());
    }

    @Test
    public void levelSettingsOpenHowToPlayAndAskFriendsWithTheCoinWhileTheRewardIsDue() {
        SettingActivity guide = open(SettingActivity.class, "setting_page_main_scene");
        Finger.tap(guide.findViewById(R.id.btn_guide));
        assertEquals(GuideActivity.class.getName(), started(guide));

        prefs.putInt2("share_source", 2);
        SettingActivity ask = open(SettingActivity.class, "setting_page_main_scene");
        TextView askButton = ask.findViewById(R.id.btn_setting_ask);
        assertEquals(1, ((Spanned) askButton.getText()).getSpans(0, askButton.length(), CenteredImageSpan.class).length);
        // a share pays 25 coins (ShareRewardDialog)
        assertTrue(askButton.getText().toString().endsWith(" +25"));
        Finger.tap(askButton);
        idle();
        assertEquals(ShareAppActivity.class.getName(), started(ask));
        assertEquals(1, prefs.getIntDefault("share_source"));
    }

    @Test
    public void privacyLinkOpensThePolicyPage() {
        SettingActivity settings = open(SettingActivity.class, "setting_page_main_scene");
        TextView privacy = settings.findViewById(R.id.privacy_policy);
        URLSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), URLSpan.class);
        links[0].onClick(privacy);
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(links[0].getURL(), page.getDataString());
    }

    @Test
    public void pauseDialogTogglesAsksFriendsAndQuitsToTheStageList() {
        AppCompatActivity scene = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingDialog dialog = new SettingDialog(scene);
        dialog.show();
        assertTrue(dialog.isShowing());
        Finger.tap(dialog.getDialog().findViewById(R.id.btn_sound));
        assertFalse(prefs.getBooleanDefault("setting_sound_status"));
        Finger.tap(dialog.getDialog().findViewById(R.id.btn_setting_ask));
        assertTrue(prefs.getBooleanDefault("is_click_setting_dialog_ask_friends"));
        assertFalse(dialog.isShowing());

        dialog.show();
        Finger.tap(dialog.getDialog().findViewById(R.id.btn_setting_quit));
        assertEquals(StageListActivity.class.getName(), started(scene));
        assertTrue(scene.isFinishing());
    }

    @Test
    public void homeSettingsRateUsOpensTheStorePage() throws Exception {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(App.getInstance().getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(App.getInstance().getPackageManager()).addIntentFilterForActivity(store, launcher);
        SettingRateUsActivity home = open(SettingRateUsActivity.class, "setting_page_from_home_page");
        Finger.tap(home.findViewById(R.id.btn_sound));
        assertFalse(prefs.getBooleanDefault("setting_sound_status"));
        Finger.tap(home.findViewById(R.id.btn_setting_rate_us));
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(store, page.getComponent());
        assertEquals("market://details?id=" + App.getInstance().getPackageName(), page.getDataString());
        assertTrue(home.isFinishing());

        SettingRateUsActivity guide = open(SettingRateUsActivity.class, "setting_page_from_home_page");
        Finger.tap(guide.findViewById(R.id.btn_guide));
        assertEquals(GuideActivity.class.getName(), started(guide));
    }

    @Test
    public void quitGameYesFromTheMenuAnswers102AndNoAnswersNothing() {
        Intent fromMenu = new Intent(App.getInstance(), QuitGameActivity.class).putExtra("from", "main_menu");
        QuitGameActivity yes = Robolectric.buildActivity(QuitGameActivity.class, fromMenu).setup().get();
        Finger.tap(yes.findViewById(R.id.btn_quit_yes));
        idle();
        assertTrue(yes.isFinishing());
        assertEquals(102, shadowOf(yes).getResultCode());

        QuitGameActivity no = Robolectric.buildActivity(QuitGameActivity.class, fromMenu).setup().get();
        Finger.tap(no.findViewById(R.id.btn_quit_no));
        idle();
        assertTrue(no.isFinishing());
        assertNotEquals(102, shadowOf(no).getResultCode());
    }
}
