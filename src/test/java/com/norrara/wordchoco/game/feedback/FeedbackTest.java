package com.norrara.wordchoco.game.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.Finger;
import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GuideHelper;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private final ConfigPreferences prefs = ConfigPreferences.getInstance();

    @Before
    public void freshInstall() {
        FreshInstall.reset();
        GameDataProvider.init(App.getInstance());
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(App.getInstance(), screen)).setup().get();
    }

    private static Intent tap(Activity screen, int id) {
        Finger.tap(screen.findViewById(id));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void havingFunIsAskedOnceAfterTheFirstPackAndLoveLeadsToTheStorePage() {
        Activity stageList = Robolectric.buildActivity(Activity.class).setup().get();
        prefs.putLong2("play_count", 12L);
        prefs.putInt2("latest_game_chapter", 1);
        prefs.putInt2("latest_game_challenge", 0);
        GuideHelper.tryShowRateGuide(stageList);
        assertEquals(HavingFunActivity.class.getName(), shadowOf(stageList).getNextStartedActivity().getComponent().getClassName());
        GuideHelper.tryShowRateGuide(stageList);
        assertNull(shadowOf(stageList).getNextStartedActivity());

        assertEquals(RateUsActivity.class.getName(), tap(open(HavingFunActivity.class), R.id.btn_love).getComponent().getClassName());
        Intent store = tap(open(RateUsActivity.class), R.id.btn_sure);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + App.getInstance().getPackageName(), store.getDataString());
        assertTrue(prefs.getBooleanDefault("is_goto_gp_rate_or_email"));
    }

    @Test
    public void notReallyLeadsToTheFeedbackMail() {
        assertEquals(FeedbackActivity.class.getName(), tap(open(HavingFunActivity.class), R.id.btn_no_really).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), tap(open(RateUsActivity.class), R.id.btn_no_thanks).getComponent().getClassName());

        Intent chooser = tap(open(FeedbackActivity.class), R.id.btn_send);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:" + App.getInstance().getString(R.string.e_mail)), mail.getData());
        assertTrue(prefs.getBooleanDefault("is_goto_gp_rate_or_email"));
    }

    @Test
    public void feedbackRewardGives250CoinsOnce() {
        prefs.putBoolean2("is_goto_gp_rate_or_email", true);
        ActivityController<StageListActivity> stages = Robolectric.buildActivity(StageListActivity.class,
                StageListActivity.createIntent(App.getInstance(), new GameDataManager.GameData(0, 0, 0), false)).setup();
        Intent thanks = shadowOf(stages.get()).getNextStartedActivity();
        assertEquals(FeedbackRewardActivity.class.getName(), thanks.getComponent().getClassName());

        int before = PlayerProgress.getInstance().getScore();
        FeedbackRewardActivity reward = Robolectric.buildActivity(FeedbackRewardActivity.class, thanks).setup().get();
        Finger.tap(reward.findViewById(R.id.btn_claim));
        reward.onBackPressed();
        Finger.tap(reward.findViewById(R.id.btn_result_close));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(before + 250, PlayerProgress.getInstance().getScore());
        assertTrue(prefs.getBooleanDefault("has_get_feedback_reward_coins"));
        assertTrue(reward.isFinishing());
        stages.pause().resume();
        assertNull(shadowOf(stages.get()).getNextStartedActivity());
    }
}
