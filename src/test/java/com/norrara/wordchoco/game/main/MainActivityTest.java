package com.norrara.wordchoco.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.billing.ui.BillingActivity;
import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.Finger;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.reward.daily.DailyRewardActivity;
import com.norrara.wordchoco.game.settings.QuitGameActivity;
import com.norrara.wordchoco.game.settings.SettingRateUsActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity menu;

    @Before
    public void openMenu() {
        FreshInstall.reset();
        GameDataProvider.init(App.getInstance());
        controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(App.getInstance(), false).putExtra("is_show_daily_reward", true)).setup();
        menu = controller.get();
    }

    private Intent click(int id) {
        controller.pause().resume();
        Finger.tap(menu.findViewById(id));
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void showsCoinsAndOpensTheDailyRewardAfterItsIntro() {
        assertEquals("200", ((TextView) menu.findViewById(R.id.mask_user_gold)).getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertOpens(DailyRewardActivity.class, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void buttonsReachTheirScreens() {
        shadowOf(menu).clearNextStartedActivities();
        assertOpens(SettingRateUsActivity.class, click(R.id.btn_menu_setting));
        Intent shop = click(R.id.btn_menu_shop);
        assertOpens(BillingActivity.class, shop);
        assertEquals("billing_page_from_shop", shop.getStringExtra("billing_enter_page"));
        assertEquals("billing_page_from_main_scene_add", click(R.id.main_scene_add).getStringExtra("billing_enter_page"));
        Intent contact = click(R.id.btn_menu_contact);
        assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) contact.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent play = click(R.id.btn_play);
        assertOpens(MainSceneActivity.class, play);
        assertEquals("CURRENT_LEVEL", play.getStringExtra("STAGE_TYPE"));
    }

    @Test
    public void backAsksAndYesClosesTheMenu() {
        menu.onBackPressed();
        ShadowActivity.IntentForResult quit = shadowOf(menu).getNextStartedActivityForResult();
        assertOpens(QuitGameActivity.class, quit.intent);
        assertEquals(100, quit.requestCode);
        shadowOf(menu).receiveResult(quit.intent, 101, null);
        assertTrue(!menu.isFinishing());
        shadowOf(menu).receiveResult(quit.intent, 102, null);
        assertTrue(menu.isFinishing());
    }
}
