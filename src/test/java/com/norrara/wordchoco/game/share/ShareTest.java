package com.norrara.wordchoco.game.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.Finger;
import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.share.activity.ShareAppActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final ConfigPreferences prefs = ConfigPreferences.getInstance();

    @Before
    public void freshInstall() {
        FreshInstall.reset();
        GameDataProvider.init(App.getInstance());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, the public Pictures folder lies in the shared storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    }

    /** An installed app whose activity accepts an image to send. */
    private static void install(String packageName, String label) throws Exception {
        ComponentName app = new ComponentName(packageName, packageName + ".ShareActivity");
        shadowOf(App.getInstance().getPackageManager()).addActivityIfNotPresent(app).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(App.getInstance().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    private static RecyclerView chooserList() throws Exception {
        RecyclerView list = null;
        for (int i = 0; i < 50 && (list == null || list.getChildCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            list = ShadowDialog.getLatestDialog().findViewById(R.id.share_app_list);
        }
        return list;
    }

    private static String label(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.share_app_label)).getText().toString();
    }

    @Test
    public void chooserListsImageAppsPreferredFirstAndSharesThroughThePickedOneRewardedOncePerCooldown() throws Exception {
        install("org.example.notes", "Notes");
        install("com.whatsapp", "WhatsApp");
        prefs.putInt2("share_source", 1);
        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class).setup().get();

        RecyclerView list = chooserList();
        assertEquals(2, list.getChildCount());
        assertEquals("WhatsApp", label(list, 0));
        assertEquals("Notes", label(list, 1));

        Finger.tap(list.getChildAt(1));
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.notes", sent.getComponent().getPackageName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(share.getString(R.string.new_share_text)));
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.grandleaf.wordchoco.fileprovider", picture.getAuthority());
        assertTrue(picture.getPath().endsWith("/word_choco.jpeg"));
        assertTrue(new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "word_choco.jpeg").length() > 0);
        assertTrue(share.isFinishing());
        assertTrue(prefs.getBooleanDefault("can_get_ask_friends_reward_coins"));

        // within the cooldown a further share earns nothing
        ShareAppActivity again = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        Finger.tap(chooserList().getChildAt(0));
        assertNotNull(shadowOf(again).getNextStartedActivity());
        assertFalse(prefs.getBooleanDefault("can_get_ask_friends_reward_coins"));
    }

    @Test
    public void shareRewardIsGivenOnceBackInTheLevel() {
        AppCompatActivity level = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int before = PlayerProgress.getInstance().getScore();
        prefs.putBoolean2("can_get_ask_friends_reward_coins", true);
        android.support.constraint.a.a.e.showShareRewardOnce(level);
        // the share-only reward tells when the next one comes
        TextView timePrompt = ShadowDialog.getLatestDialog().findViewById(R.id.tv_time_prompt);
        assertEquals(View.VISIBLE, timePrompt.getVisibility());
        assertTrue(timePrompt.length() > 0);
        Dialog reward = ShadowDialog.getLatestDialog();
        Finger.tap(reward.findViewById(R.id.btn_claim));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(before + 25, PlayerProgress.getInstance().getScore());
        assertFalse(reward.isShowing());

        android.support.constraint.a.a.e.showShareRewardOnce(level);
        assertEquals(reward, ShadowDialog.getLatestDialog());
    }

    @Test
    public void videoRewardFromTheShopGives50AndCountsThePlay() {
        AppCompatActivity shop = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int before = PlayerProgress.getInstance().getScore();
        new ShareRewardDialog(shop, "video_reward").show();
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_claim));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(before + 50, PlayerProgress.getInstance().getScore());
        assertEquals(1, prefs.getIntDefault("stimulate_video_play_count"));
    }
}
