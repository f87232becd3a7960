package com.norrara.wordchoco.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.AdShowLimiter;
import com.taltevel.ads.internal.loader.NativeAdCache;
import com.taltevel.ads.internal.model.VPolicy;
import com.taltevel.ads.internal.policy.AdPolicyManager;
import com.taltevel.ads.internal.policy.PolicyStore;
import com.taltevel.ads.internal.utils.PrefStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Pages 1 to 4 under the bundled policy (no ad server runs here). */
@RunWith(RobolectricTestRunner.class)
public class PageAdsTest {
    private App app;

    /** The SDK's process-wide state starts again with this test's App, as in a fresh process. */
    @Before
    public void freshSdk() throws Exception {
        app = App.getInstance();
        ConfigPreferences.getInstance().putInt2("bpras", 1);
        FreshInstall.renew(AdPolicyManager.class, AdShowLimiter.class, PrefStore.class);
        for (int page = 1; page <= 5; page++) {
            for (VNativeAd ad : NativeAdCache.getInstance().getAdsForPage(page)) {
                NativeAdCache.getInstance().remove(ad);
            }
        }
    }

    /** The preferences outlive the test's App: no-ads is not left owned for later tests. */
    @After
    public void adsOn() {
        ConfigPreferences.getInstance().putInt2("bpras", 1);
    }

    private VNativeAd preload(int page) throws Exception {
        NativeAdManager.loadPlacement(app, page);
        for (int i = 0; i < 100 && NativeAdManager.getLoadedAd(app, page) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        VNativeAd ad = NativeAdManager.getLoadedAd(app, page);
        assertNotNull(ad);
        return ad;
    }

    @Test
    public void stageListShowsThePreloadedInterstitialAndLoadsTheNext() throws Exception {
        GameDataProvider.init(app);
        VNativeAd ad = preload(1);
        assertEquals(11, ad.getAdSource());
        Robolectric.buildActivity(StageListActivity.class,
                StageListActivity.createIntent(app, null, false)).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(ad.getImpressionTime() > 0);
        assertFalse(AdShowLimiter.getInstance(app).canShow(1));
        assertNotSame(ad, preload(1));
    }

    @Test
    public void noAdsOwnedShowsNothingAndHidesTheBanner() throws Exception {
        ConfigPreferences.getInstance().putInt2("bpras", 2);
        VNativeAd ad = preload(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(NativeAdManager.showAd(activity, 1));
        assertEquals(0, ad.getImpressionTime());
        assertSame(ad, NativeAdManager.getLoadedAd(app, 1));

        Intent level = new Intent(app, MainSceneActivity.class).putExtra("STAGE_TYPE", "CURRENT_LEVEL");
        GameDataProvider.init(app);
        MainSceneActivity scene = Robolectric.buildActivity(MainSceneActivity.class, level).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNotEquals(View.VISIBLE, scene.findViewById(R.id.virgo_view).getVisibility());
    }

    @Test
    public void mainSceneShowsThePageFourBannerUntilNoAdsIsBought() throws Exception {
        GameDataProvider.init(app);
        Intent level = new Intent(app, MainSceneActivity.class).putExtra("STAGE_TYPE", "CURRENT_LEVEL");
        MainSceneActivity scene = Robolectric.buildActivity(MainSceneActivity.class, level).setup().get();
        View banner = scene.findViewById(R.id.virgo_view);
        for (int i = 0; i < 100 && banner.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(ConfigPreferences.getInstance().getBooleanDefault("is_main_scene_banner_ad_shown"));

        ConfigPreferences.getInstance().putInt2("bpras", 2);
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** A game screen in front, the tracker as a fresh process has it (it outlives the test's App). */
    private ActivityController<StageListActivity> gameScreenInFront() throws Exception {
        GameDataProvider.init(app);
        for (String name : new String[]{"activityCount", "adShowing"}) {
            Field field = AppForegroundTracker.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(AppForegroundTracker.INSTANCE, name.equals("adShowing") ? (Object) false : (Object) 0);
        }
        // A device's uptime is far past the 2 s unlock window; the test clock starts near 0.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent intent = StageListActivity.createIntent(app, null, false).putExtra("IS_LAST_CHALLENGE_OF_CHAPTER", true);
        return Robolectric.buildActivity(StageListActivity.class, intent).setup();
    }

    @Test
    public void returnAfterTwentySecondsInBackgroundShowsPageTwo() throws Exception {
        VNativeAd ad = preload(2);
        ActivityController<StageListActivity> screen = gameScreenInFront();
        screen.pause();
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        screen.resume();
        assertEquals(0, ad.getImpressionTime());

        screen.pause();
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        screen.resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ad.getImpressionTime() > 0);
    }

    @Test
    public void unlockWithTheGameInFrontShowsPageThree() throws Exception {
        VNativeAd ad = preload(3);
        gameScreenInFront();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ad.getImpressionTime() > 0);
    }

    @Test
    public void showLimitsFollowThePolicy() {
        AdShowLimiter limiter = AdShowLimiter.getInstance(app);
        long now = System.currentTimeMillis();
        limiter.recordShow(1, now);
        // Page 1 waits its own 30 s, pages 2 and 3 the shared 60 s; page 5 has no gap.
        assertFalse(limiter.canShow(1));
        assertFalse(limiter.canShow(3));
        assertTrue(limiter.canShow(5));
        limiter.recordShow(1, now - TimeUnit.SECONDS.toMillis(45));
        assertTrue(limiter.canShow(1));
        assertFalse(limiter.canShow(2));

        // At most 15 shows a day over pages 1 to 3.
        limiter.recordShow(2, now - TimeUnit.MINUTES.toMillis(5));
        for (int i = 0; i < 15; i++) {
            assertTrue(limiter.canShow(2));
            limiter.recordDailyShow(2);
        }
        assertFalse(limiter.canShow(2));
        assertTrue(limiter.canShow(5));
    }

    @Test
    public void cachedAdsExpireAfterTheirSourcesTtl() throws Exception {
        VNativeAd ad = preload(1);
        ShadowLooper.idleMainLooper(59, TimeUnit.MINUTES);
        assertSame(ad, NativeAdManager.getLoadedAd(app, 1));
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertNotSame(ad, NativeAdManager.getLoadedAd(app, 1));
    }

    @Test
    public void storedPolicyWinsAndTheBundledOneIsTheFallback() {
        PolicyStore store = new PolicyStore(app);
        VPolicy bundled = store.loadPolicy();
        assertEquals(1, bundled.getPolicyId());
        assertEquals(0, bundled.getExpireTime());
        assertEquals(5, bundled.getvPages().size());

        long expiry = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1);
        bundled.setPolicyId(7);
        bundled.setExpireTime(expiry);
        store.savePolicy(bundled);
        VPolicy stored = store.loadPolicy();
        assertEquals(7, stored.getPolicyId());
        assertEquals(expiry, stored.getExpireTime());
        assertEquals(60, stored.getCacheTTL(11));

        for (String broken : new String[]{"{\"policyId\":9,\"cacheTTL\":{\"11\":60},\"policy\":[]}", "not json"}) {
            PrefStore.getInstance(app).putString("ad_policy_json", broken);
            assertEquals(1, store.loadPolicy().getPolicyId());
        }
    }
}
