package com.norrara.wordchoco.game.reward.speciallevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.Finger;
import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.stagelist.StageListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The result of a special level: birds counted, coins added, then the next level or the stage list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class SpecialLevelRewardActivityTest {

    @Before
    public void freshInstall() {
        FreshInstall.reset();
        shadowOf(App.getInstance()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        GameDataProvider.init(App.getInstance());
    }

    /** Opens the screen with the extras the presenter puts for a grouped board cleared first time. */
    static SpecialLevelRewardActivity reward(int birds) {
        Intent intent = new Intent(App.getInstance(), SpecialLevelRewardActivity.class);
        intent.putExtra("type_bird", birds);
        intent.putExtra("type_points", 20);
        intent.putExtra("is_level_cleard_before", false);
        SpecialLevelRewardActivity activity = Robolectric.buildActivity(SpecialLevelRewardActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void nextCountsTheBirdsAddsTheCoinsAndPlaysTheNextLevel() {
        int coins = PlayerProgress.getInstance().getScore();
        SpecialLevelRewardActivity activity = reward(2);
        assertEquals("70", ((TextView) activity.findViewById(R.id.img_total_coin)).getText().toString());
        Finger.tap(activity.findViewById(R.id.btn_next));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(coins + 2 * 35 + 125, PlayerProgress.getInstance().getScore());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainSceneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NEXT_LEVEL", next.getStringExtra("STAGE_TYPE"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeAddsTheCoinsAndOpensTheStageList() {
        int coins = PlayerProgress.getInstance().getScore();
        SpecialLevelRewardActivity activity = reward(1);
        Finger.tap(activity.findViewById(R.id.close));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(coins + 35 + 125, PlayerProgress.getInstance().getScore());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StageListActivity.class.getName(), next.getComponent().getClassName());
    }
}
