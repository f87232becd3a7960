package com.norrara.wordchoco.game.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.Finger;
import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.game.billing.ui.VideoAdsRewardActivity;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.guide.howtoplay.GuideActivity;
import com.norrara.wordchoco.game.main.MainActivity;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.mainscene.words.ExtraWordTracker;
import com.norrara.wordchoco.game.reward.extraword.ExtraWordActivity;
import com.norrara.wordchoco.game.reward.extraword.ExtraWordRewordActivity;
import com.norrara.wordchoco.game.reward.rankup.RankUpActivity;
import com.norrara.wordchoco.game.reward.speciallevel.SpecialRewardActivity;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.utils.ConfigPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The screens that follow a level, started with the extras GamePlayPresenter puts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class RewardScreensTest {

    private ConfigPreferences prefs;

    @Before
    public void setUp() {
        GameDataProvider.init(App.getInstance());
        prefs = ConfigPreferences.getInstance();
    }

    /** ConfigPreferences outlives a test's application: leave the next test the defaults. */
    @After
    public void tearDown() {
        FreshInstall.reset();
    }

    static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The extras the presenter's level-cleared runnable puts for a level of the given pack. */
    private static Intent clearedIntent(int points, boolean before, boolean lastLevel, boolean lastChallenge, boolean all) {
        return new Intent(App.getInstance(), CommonRewardActivity.class)
                .putExtra("type_points", points)
                .putExtra("is_level_cleard_before", before)
                .putExtra("IS_LAST_LEVEL_OF_CHALLENGE", lastLevel)
                .putExtra("IS_LAST_CHALLENGE_OF_CHAPTER", lastChallenge)
                .putExtra("IS_ALL_CHAPTER_CLEARED", all);
    }

    @Test
    public void firstClearCountsPointsAndNextOpensNextLevel() {
        GamePlayPresenter.getInstance().startLevel(0, 0, 0, null);
        int points = PlayerProgress.getPointCounter().getCoins();
        CommonRewardActivity activity = Robolectric.buildActivity(CommonRewardActivity.class,
                clearedIntent(7, false, false, false, false)).setup().get();
        idle(3000);
        assertEquals(points + 7, PlayerProgress.getPointCounter().getCoins());
        assertEquals(String.valueOf(points + 7), activity.binding.pointsText.getText().toString());

        Finger.tap(activity.findViewById(R.id.btn_next));
        idle(2000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainSceneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NEXT_LEVEL", next.getStringExtra("STAGE_TYPE"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachChaptersPointsReadOnTheCreamPanel() {
        for (int chapter = 0; chapter < 3; chapter++) {
            GamePlayPresenter.getInstance().startLevel(chapter, 0, 0, null);
            CommonRewardActivity activity = Robolectric.buildActivity(CommonRewardActivity.class,
                    clearedIntent(7, true, false, false, false)).setup().get();
            int panel = ((ColorDrawable) activity.findViewById(R.id.score_layout).getBackground()).getColor();
            assertTrue(ColorUtils.calculateContrast(activity.binding.pointsText.getCurrentTextColor(), panel) >= 3);
        }
    }

    @Test
    public void lastLevelOfChapterPlaysTrophyPaysPackAndCloseReturnsToStageList() {
        // Truffle (chapter 0, challenge 1) is the chapter's last pack; it pays 30 coins.
        GamePlayPresenter.getInstance().startLevel(0, 1, 3, null);
        prefs.putBoolean2("is_goto_gp_rate_or_email", false);
        int gold = PlayerProgress.getGoldCounter().getScore();
        CommonRewardActivity activity = Robolectric.buildActivity(CommonRewardActivity.class,
                clearedIntent(4, false, true, true, false)).setup().get();
        idle(6000);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(android.view.View.VISIBLE, activity.binding.stampView.getVisibility());
        assertEquals(android.view.View.VISIBLE, activity.binding.btnRate.getVisibility());
        assertTrue(activity.binding.btnNext.getText().toString().endsWith(" 30"));

        Finger.tap(activity.findViewById(R.id.close));
        idle(4000);
        assertEquals(gold + 30, PlayerProgress.getGoldCounter().getScore());
        assertEquals(4, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("IS_LAST_CHALLENGE_OF_CHAPTER", false));
        assertFalse(result.getBooleanExtra("IS_ALL_CHAPTER_CLEARED", true));
        assertTrue(activity.isFinishing());
    }
    @Test
    public void replayEarnsNoPointsAndBackReturnsToStageList() {
        GamePlayPresenter.getInstance().startLevel(0, 0, 1, null);
        int points = PlayerProgress.getPointCounter().getCoins();
        CommonRewardActivity activity = Robolectric.buildActivity(CommonRewardActivity.class,
                clearedIntent(7, true, false, false, false)).setup().get();
        idle(3000);
        activity.onBackPressed();
        idle(2000);
        assertEquals(points, PlayerProgress.getPointCounter().getCoins());
        assertEquals(4, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("IS_LAST_CHALLENGE_OF_CHAPTER"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void levelUnlockingASpecialLevelOffersToPlayIt() {
        GamePlayPresenter.getInstance().startLevel(0, 0, 2, null);
        int points = PlayerProgress.getPointCounter().getCoins();
        SpecialRewardActivity activity = Robolectric.buildActivity(SpecialRewardActivity.class,
                clearedIntent(6, false, false, false, false).putExtra("type_coins", 2)).setup().get();
        idle(1000);
        assertEquals(points + 6, PlayerProgress.getPointCounter().getCoins());
        Finger.tap(activity.findViewById(R.id.btn_special_level));
        idle(1500);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainSceneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SPECIAL_LEVEL", next.getStringExtra("STAGE_TYPE"));
    }

    @Test
    public void presenterPicksResultScreenAndCountsGiftBoxLevels() {
        prefs.putBoolean2("show_gift_box_in_main_scene", true);
        prefs.putInt2("gift_box_level_cleared_count", 9);
        Intent play = new Intent(App.getInstance(), MainSceneActivity.class).putExtra("STAGE_TYPE", "RESET_LEVEL")
                .putExtra("CHAPTER", 0).putExtra("CHALLENGE", 1).putExtra("LEVEL_INDEX", 3);
        MainSceneActivity scene = Robolectric.buildActivity(MainSceneActivity.class, play).setup().get();
        idle(500);
        shadowOf(scene).getNextStartedActivity();
        GamePlayPresenter.getInstance().onAllWordsFound();
        idle(3000);
        Intent result = shadowOf(scene).getNextStartedActivityForResult().intent;
        assertEquals(CommonRewardActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("IS_LAST_LEVEL_OF_CHALLENGE", false));
        assertTrue(result.getBooleanExtra("IS_LAST_CHALLENGE_OF_CHAPTER", false));
        assertFalse(result.getBooleanExtra("IS_ALL_CHAPTER_CLEARED", true));
        assertFalse(result.getBooleanExtra("is_level_cleard_before", true));
        assertEquals(10, prefs.getIntDefault("gift_box_level_cleared_count"));
    }

    @Test
    public void rankUpSwapsBadgeAndClosesItself() {
        GamePlayPresenter.getInstance().startLevel(0, 1, 3, null);
        RankUpActivity activity = Robolectric.buildActivity(RankUpActivity.class,
                new Intent().putExtra("IS_ALL_CHAPTER_CLEARED", false)).setup().get();
        idle(7000);
        assertEquals(R.drawable.ic_rank_second, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.img_range)).getDrawable()).getCreatedFromResId());
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lastChapterRankUpLeadsToThreeStepFinishThenHome() {
        GamePlayPresenter.getInstance().startLevel(2, 2, 5, null);
        ActivityController<RankUpActivity> controller = Robolectric.buildActivity(RankUpActivity.class,
                new Intent().putExtra("IS_ALL_CHAPTER_CLEARED", true)).setup();
        idle(500);
        RankUpActivity rankUp = controller.pause().resume().get();
        idle(7000);
        Intent finish = shadowOf(rankUp).getNextStartedActivity();
        assertEquals(FinishTotalLevelActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(null, shadowOf(rankUp).getNextStartedActivity());

        // Continue twice within the typing delay, frames kept to the clock: the text passed over
        // never shows.
        FinishTotalLevelActivity early = Robolectric.buildActivity(FinishTotalLevelActivity.class, finish).setup().get();
        android.widget.TextView talk = early.findViewById(R.id.tv_talk);
        ShadowChoreographer.setPaused(true);
        Finger.tap(early.findViewById(R.id.btn_continue));
        Finger.tap(early.findViewById(R.id.btn_continue));
        assertEquals(early.getString(R.string.finish_total_level_desc1), talk.getText().toString());
        idle(2500);
        assertEquals(early.getString(R.string.finish_total_level_desc3), talk.getText().toString());
        ShadowChoreographer.setPaused(false);

        FinishTotalLevelActivity activity = Robolectric.buildActivity(FinishTotalLevelActivity.class, finish).setup().get();
        idle(1500);
        for (int step = 0; step < 3; step++) {
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            Finger.tap(activity.findViewById(R.id.btn_continue));
            idle(1000);
        }
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private GiftBoxActivity openGiftBox() {
        GiftBoxActivity activity = Robolectric.buildActivity(GiftBoxActivity.class).setup().get();
        idle(1500);
        return activity;
    }

    @Test
    public void giftBoxFirstClaimPays1500() {
        prefs.putBoolean2("is_first_show_gift_box", true);
        int gold = PlayerProgress.getGoldCounter().getScore();
        GiftBoxActivity activity = openGiftBox();
        Finger.tap(activity.claimButton);
        idle(3000);
        assertEquals(gold + 1500, PlayerProgress.getGoldCounter().getScore());
        assertEquals(String.valueOf(gold + 1500), activity.userGoldText.getText().toString().replace(",", ""));
        assertFalse(prefs.getBooleanDefault("is_first_show_gift_box"));
        assertTrue(prefs.getBooleanDefault("show_gift_box_in_main_scene"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void giftBoxPaysOnlyWhenTenLevelsAreCleared() {
        prefs.putBoolean2("is_first_show_gift_box", false);
        prefs.putBoolean2("show_gift_box_in_main_scene", true);
        int gold = PlayerProgress.getGoldCounter().getScore();
        prefs.putInt2("gift_box_level_cleared_count", 4);
        GiftBoxActivity activity = openGiftBox();
        assertEquals("4/10", ((android.widget.TextView) activity.findViewById(R.id.tv_progress_bar)).getText().toString());
        Finger.tap(activity.claimButton);
        idle(2000);
        assertTrue(activity.isFinishing());
        assertEquals(gold, PlayerProgress.getGoldCounter().getScore());

        prefs.putInt2("gift_box_level_cleared_count", 10);
        activity = openGiftBox();
        activity.onBackPressed();
        idle(3000);
        assertEquals(gold + 500, PlayerProgress.getGoldCounter().getScore());
        assertFalse(prefs.getBooleanDefault("show_gift_box_in_main_scene"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWhileAClaimsCoinsFlyPaysOnce() {
        prefs.putBoolean2("is_first_show_gift_box", false);
        prefs.putInt2("gift_box_level_cleared_count", 10);
        int gold = PlayerProgress.getGoldCounter().getScore();
        GiftBoxActivity box = openGiftBox();
        Finger.tap(box.claimButton);
        box.onBackPressed();
        idle(3000);
        assertEquals(gold + 500, PlayerProgress.getGoldCounter().getScore());

        GamePlayPresenter.getInstance().startLevel(0, 1, 3, null);
        CommonRewardActivity pack = Robolectric.buildActivity(CommonRewardActivity.class,
                clearedIntent(4, false, true, true, false)).setup().get();
        idle(6000);
        Finger.tap(pack.findViewById(R.id.close));
        pack.onBackPressed();
        idle(4000);
        assertEquals(gold + 500 + 30, PlayerProgress.getGoldCounter().getScore());

        int videos = prefs.getIntDefault("stimulate_video_play_count");
        VideoAdsRewardActivity video = Robolectric.buildActivity(VideoAdsRewardActivity.class).setup().get();
        Finger.tap(video.findViewById(R.id.btn_claim));
        video.onBackPressed();
        idle(2000);
        assertEquals(gold + 500 + 30 + 50, PlayerProgress.getGoldCounter().getScore());
        assertEquals(videos + 1, prefs.getIntDefault("stimulate_video_play_count"));
    }

    @Test
    public void aRecreatedResultScreenCreditsItsPointsOnce() {
        GamePlayPresenter.getInstance().startLevel(0, 0, 0, null);
        int points = PlayerProgress.getPointCounter().getCoins();
        ActivityController<CommonRewardActivity> common = Robolectric.buildActivity(CommonRewardActivity.class,
                clearedIntent(7, false, false, false, false)).setup();
        idle(3000);
        common.recreate();
        idle(3000);
        assertEquals(points + 7, PlayerProgress.getPointCounter().getCoins());

        GamePlayPresenter.getInstance().startLevel(0, 0, 2, null);
        Robolectric.buildActivity(SpecialRewardActivity.class,
                clearedIntent(6, false, false, false, false).putExtra("type_coins", 2)).setup().recreate();
        idle(1000);
        assertEquals(points + 7 + 6, PlayerProgress.getPointCounter().getCoins());
    }

    @Test
    public void extraWordJarClaimsWhenGoalReachedAndHelpOpensGuide() {
        PlayerProgress.getCursor().setExtraRewardIndex(0);
        ExtraWordTracker.getInstance().setCount(2);
        ExtraWordActivity jar = Robolectric.buildActivity(ExtraWordActivity.class).setup().get();
        idle(1000);
        assertEquals("2/3", ((android.widget.TextView) jar.findViewById(R.id.tv_progress_bar)).getText().toString());
        Finger.tap(jar.findViewById(R.id.btn_what));
        Intent guide = shadowOf(jar).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("action_from_extra_word", guide.getStringExtra("action_enter_how_to_play"));
        Finger.tap(jar.findViewById(R.id.btn_claim));
        assertEquals(null, shadowOf(jar).getNextStartedActivity());
        assertTrue(jar.isFinishing());

        ExtraWordTracker.getInstance().setCount(3);
        jar = Robolectric.buildActivity(ExtraWordActivity.class).setup().get();
        idle(1000);
        Finger.tap(jar.findViewById(R.id.btn_claim));
        assertEquals(ExtraWordRewordActivity.class.getName(),
                shadowOf(jar).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void extraWordRewardSpendsOneUnitPerClaimAndClosesWhenShort() {
        // Goals 3, 5, 8 pay 10, 15, 25 coins.
        PlayerProgress.getCursor().setExtraRewardIndex(0);
        ExtraWordTracker.getInstance().setCount(9);
        int gold = PlayerProgress.getGoldCounter().getScore();
        ExtraWordRewordActivity activity = Robolectric.buildActivity(ExtraWordRewordActivity.class).setup().get();
        idle(1500);
        Finger.tap(activity.findViewById(R.id.btn_claim));
        idle(3000);
        assertEquals(gold + 10, PlayerProgress.getGoldCounter().getScore());
        assertEquals(6, ExtraWordTracker.readSavedCount());
        assertEquals(1, PlayerProgress.getCursor().getCursor());
        assertFalse(activity.isFinishing());

        Finger.tap(activity.findViewById(R.id.btn_claim));
        idle(3000);
        assertEquals(gold + 25, PlayerProgress.getGoldCounter().getScore());
        assertEquals(1, ExtraWordTracker.readSavedCount());
        assertEquals(2, PlayerProgress.getCursor().getCursor());
        assertTrue(activity.isFinishing());
    }
}
