package com.norrara.wordchoco.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.Finger;
import com.norrara.wordchoco.game.billing.ui.LoadingActivity;
import com.norrara.wordchoco.game.billing.ui.VideoAdsGuideActivity;
import com.norrara.wordchoco.game.billing.ui.VideoAdsPromptActivity;
import com.norrara.wordchoco.game.billing.ui.VideoAdsRewardActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.loader.NativeAdCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    /** Lets the SDK's loader threads and the main looper run until the activity ends. */
    static void runUntilFinished(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void guidePlayShowsVideoAndRewardScreenAddsFiftyCoins() throws Exception {
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        int coins = prefs.getIntDefault("coin");
        int videos = prefs.getIntDefault("stimulate_video_play_count");
        VideoAdsGuideActivity guide = Robolectric.buildActivity(VideoAdsGuideActivity.class).setup().get();
        Finger.tap(guide.findViewById(R.id.btn_play));

        Intent loading = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals("video_ads_guide_page", loading.getStringExtra("from_page"));
        LoadingActivity loader = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        runUntilFinished(loader);
        assertEquals(114, shadowOf(loader).getResultCode());

        shadowOf(guide).receiveResult(loading, 114, null);
        Intent reward = shadowOf(guide).getNextStartedActivity();
        assertEquals(VideoAdsRewardActivity.class.getName(), reward.getComponent().getClassName());
        VideoAdsRewardActivity rewardScreen = Robolectric.buildActivity(VideoAdsRewardActivity.class, reward).setup().get();
        Finger.tap(rewardScreen.findViewById(R.id.btn_claim));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(rewardScreen.isFinishing());
        assertEquals(coins + 50, prefs.getIntDefault("coin"));
        assertEquals(videos + 1, prefs.getIntDefault("stimulate_video_play_count"));
        // The preferences outlive the test's App.
        prefs.putInt2("coin", coins);
        prefs.putInt2("stimulate_video_play_count", videos);
    }

    @Test
    public void loaderEndsWithNoAdResultWhenNothingLoads() throws Exception {
        for (VNativeAd ad : NativeAdCache.getInstance().getAdsForPage(5)) {
            NativeAdCache.getInstance().remove(ad);
        }
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        LoadingActivity fromShop = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        runUntilFinished(fromShop);
        assertEquals(112, shadowOf(fromShop).getResultCode());

        VideoAdsGuideActivity guide = Robolectric.buildActivity(VideoAdsGuideActivity.class).setup().get();
        Finger.tap(guide.findViewById(R.id.btn_play));
        Intent loading = shadowOf(guide).getNextStartedActivityForResult().intent;
        LoadingActivity fromGuide = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        runUntilFinished(fromGuide);
        assertEquals(115, shadowOf(fromGuide).getResultCode());
        shadowOf(guide).receiveResult(loading, 115, null);
        assertEquals(App.getInstance().getString(R.string.billing_fail_prompt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterSixVideosTodayPlayStartsNothingAndThePromptCloses() {
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        prefs.putLong2("stimulate_video_last_play_time", System.currentTimeMillis());
        prefs.putInt2("stimulate_video_play_count", 6);
        VideoAdsGuideActivity guide = Robolectric.buildActivity(VideoAdsGuideActivity.class).setup().get();
        Finger.tap(guide.findViewById(R.id.btn_play));
        assertNull(shadowOf(guide).getNextStartedActivityForResult());

        VideoAdsPromptActivity prompt = Robolectric.buildActivity(VideoAdsPromptActivity.class).setup().get();
        Finger.tap(prompt.findViewById(R.id.btn_got_it));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(prompt.isFinishing());
        prefs.putInt2("stimulate_video_play_count", 0);
    }
}
