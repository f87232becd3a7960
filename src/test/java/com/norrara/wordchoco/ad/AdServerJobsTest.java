package com.norrara.wordchoco.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.Finger;
import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.taltevel.ads.AdDisplayHelper;
import com.taltevel.adserver.AdServer;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.ext.AdNetworkManager;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.config.CloudConfig;
import com.taltevel.ads.internal.loader.NativeAdCache;
import com.taltevel.ads.internal.model.VPage;
import com.taltevel.ads.internal.policy.AdPolicyManager;
import com.taltevel.ads.internal.track.event.EventUploader;
import com.taltevel.ads.internal.utils.PrefStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The SDK's jobs that go through the ad server: its stand-in runs for each test. */
@RunWith(RobolectricTestRunner.class)
public class AdServerJobsTest {
    private AdServer server;
    private App app;

    /** Starts the server, then the SDK as the App starts it, on a process that has no policy manager yet. */
    @Before
    public void startServerAndSdk() throws Exception {
        app = App.getInstance();
        server = AdServer.start(app);
        FreshInstall.renew(AdPolicyManager.class);
        PrefStore.getInstance(app).putString("ad_policy_json", "");
        VirgoSDK.init(app, "B1", new AdEventTracker(), null);
        waitFor(() -> AdPolicyManager.getInstance(app).getPolicyId() > 1000
                && CloudConfig.getInstance().getString("affReport") != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.call());
    }

    private static List<Integer> sources(VPage page) {
        List<Integer> sources = new ArrayList<>();
        for (VPage.VAd ad : page.getAds()) {
            sources.add(ad.getAdSource());
        }
        return sources;
    }

    @Test
    public void expiredBundledPolicyIsReplacedByTheServersAndStored() throws Exception {
        AdPolicyManager manager = AdPolicyManager.getInstance(app);
        assertTrue(manager.getPolicy().getExpireTime() > System.currentTimeMillis() + TimeUnit.HOURS.toMillis(11));
        assertTrue(PrefStore.getInstance(app).getString("ad_policy_json", "")
                .contains("\"policyId\":" + manager.getPolicyId()));
        // The request named the networks the extensions registered: AppLovin, Unity and Vungle.
        for (int source : new int[]{13, 14, 20, 21, 22, 24}) {
            assertNotNull(AdNetworkManager.INSTANCE.getAdNetworkAdapterCreator(source));
        }
        assertTrue(sources(manager.getPageById(5)).containsAll(java.util.Arrays.asList(15, 14, 21, 24)));
        assertTrue(sources(manager.getPageById(1)).containsAll(java.util.Arrays.asList(11, 13, 22, 20)));
        assertEquals("POST /virgo/policy", server.hits().get(0));

        // The next start reads the stored policy, still in force: no request.
        int requests = server.hits().size();
        FreshInstall.renew(AdPolicyManager.class);
        assertEquals(manager.getPolicyId(), AdPolicyManager.getInstance(app).getPolicyId());
        Thread.sleep(300);
        assertEquals(requests, server.hits().size());
    }

    @Test
    public void offerAndRtbAdsLoadFromTheServerAndShownAdEventsAreUploaded() throws Exception {
        for (VNativeAd ad : NativeAdCache.getInstance().getAdsForPage(4)) {
            NativeAdCache.getInstance().remove(ad);
        }
        NativeAdManager.loadPlacement(app, 4);
        waitFor(() -> NativeAdCache.getInstance().getAdsForPage(4).size() >= 4); // banner, express, offer and RTB
        List<String> titles = new ArrayList<>();
        VNativeAd rtb = null;
        for (VNativeAd ad : NativeAdCache.getInstance().getAdsForPage(4)) {
            titles.add(ad.getAdSource() + ":" + ad.getTitle());
            if (ad.getAdSource() == 23) {
                rtb = ad;
            }
        }
        assertTrue(titles.toString(), titles.contains("7:Offer 1") || titles.contains("7:Offer 2"));
        assertNotNull(titles.toString(), rtb);
        assertTrue(server.hits().containsAll(java.util.Arrays.asList("POST /virgo/affGetAd", "POST /virgo/rtbGetAd")));

        // The uploader's 30 s timer may be armed on an earlier test's clock, which restarted at 0.
        Field armed = EventUploader.class.getDeclaredField("flushScheduled");
        armed.setAccessible(true);
        ((AtomicBoolean) armed.get(EventUploader.getInstance())).set(false);
        rtb.onImpression();
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        rtb.onClick();
        waitFor(() -> server.reports().toString().contains("\"eventType\":\"2\""));
        String reports = server.reports().toString();
        assertTrue(reports, reports.contains("\"eventType\":\"1\"") && reports.contains("\"adSource\":\"23\""));
        JSONObject report = server.reports().get(0);
        assertTrue(report.has("deviceInfo") && report.has("clientInfo"));
        assertTrue(server.hits().toString(), server.hits().toString().contains("/clk"));
    }

    @Test
    public void aNativeOfferOnPageOneShowsInTheInsetScreen() throws Exception {
        NativeAdManager.loadPlacement(app, 1);
        waitFor(() -> {
            for (VNativeAd ad : NativeAdCache.getInstance().getAdsForPage(1)) {
                if (ad.getAdSource() == 7) {
                    return true;
                }
            }
            return false;
        });
        // The networks' interstitials are gone (shown elsewhere): the server's offer is next.
        for (VNativeAd ad : NativeAdCache.getInstance().getAdsForPage(1)) {
            if (AdDisplayHelper.isFullScreenAd(ad)) {
                NativeAdCache.getInstance().remove(ad);
            }
        }
        VNativeAd offer = NativeAdManager.getLoadedAd(app, 1);
        assertEquals(7, offer.getAdSource());
        Activity stageList = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NativeAdManager.showAd(stageList, 1));

        Intent inset = shadowOf(stageList).getNextStartedActivity();
        assertEquals(1, inset.getIntExtra("PAGEID", 0));
        InsetAdActivity screen = Robolectric.buildActivity(InsetAdActivity.class, inset).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(offer.getTitle(), ((TextView) screen.findViewById(R.id.middle_ad_name)).getText().toString());
        assertTrue(offer.getImpressionTime() > 0);
        Finger.tap(screen.findViewById(R.id.btn_delete));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theLevelsBannerSlotShowsANativeExpressAdWhenTheBannerGivesNone() throws Exception {
        for (VNativeAd ad : NativeAdCache.getInstance().getAdsForPage(4)) {
            NativeAdCache.getInstance().remove(ad);
        }
        for (VPage.VAd ad : AdPolicyManager.getInstance(app).getPageById(4).getAds()) {
            if (ad.getAdSource() == 12) {
                ad.setPlacementId("");
            }
        }
        GameDataProvider.init(app);
        Intent level = new Intent(app, MainSceneActivity.class).putExtra("STAGE_TYPE", "CURRENT_LEVEL");
        View banner = Robolectric.buildActivity(MainSceneActivity.class, level).setup().get().findViewById(R.id.virgo_view);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View express = banner;
        while (!(express instanceof NativeExpressAdView) && express instanceof ViewGroup && ((ViewGroup) express).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) express;
            express = group.getChildAt(group.getChildCount() - 1);
        }
        assertTrue(express instanceof NativeExpressAdView);
        assertTrue(express.isShown() && express.getWidth() > 0 && express.getHeight() > 0);
    }
}
