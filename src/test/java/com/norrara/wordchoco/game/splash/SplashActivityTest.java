package com.norrara.wordchoco.game.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.main.MainActivity;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void freshInstall() {
        FreshInstall.reset();
    }

    /** Runs the splash until it opens the next screen, and returns that screen's intent. */
    static Intent nextScreenOfSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int step = 0; step < 100 && next == null; step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opens a screen by itself", next);
        assertTrue(GameDataProvider.isInitialized());
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void freshInstallPlaysTheCurrentLevel() throws Exception {
        Intent next = nextScreenOfSplash();
        assertEquals(MainSceneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CURRENT_LEVEL", next.getStringExtra("STAGE_TYPE"));
    }

    @Test
    public void returningPlayerGetsTheMainMenu() throws Exception {
        ConfigPreferences.getInstance().putLong2("play_count", 3);
        Intent next = nextScreenOfSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("is_show_daily_reward"));
    }
}
