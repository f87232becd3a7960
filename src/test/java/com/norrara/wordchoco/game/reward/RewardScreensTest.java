package com.norrara.wordchoco.game.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.utils.ConfigPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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

        activity.findViewById(R.id.btn_next).performClick();
        idle(2000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainSceneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NEXT_LEVEL", next.getStringExtra("STAGE_TYPE"));
        assertTrue(activity.isFinishing());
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

        activity.findViewById(R.id.close).performClick();
        idle(4000);
        assertEquals(gold + 30, PlayerProgress.getGoldCounter().getScore());
        assertEquals(4, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("IS_LAST_CHALLENGE_OF_CHAPTER", false));
        assertFalse(result.getBooleanExtra("IS_ALL_CHAPTER_CLEARED", true));
        assertTrue(activity.isFinishing());
    }
}
