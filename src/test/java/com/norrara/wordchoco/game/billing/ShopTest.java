package com.norrara.wordchoco.game.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.Finger;
import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.game.billing.ui.BillingActivity;
import com.norrara.wordchoco.game.billing.ui.LoadingActivity;
import com.norrara.wordchoco.game.billing.ui.VideoAdsGuideActivity;
import com.norrara.wordchoco.game.billing.ui.VideoAdsPromptActivity;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.utils.ConfigPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The shop (billing.md A1 #1, A2) against the store stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private final ConfigPreferences prefs = ConfigPreferences.getInstance();

    /** Lets the billing thread answer and the main thread deliver. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Before
    public void freshInstall() throws Exception {
        GameDataProvider.init(App.getInstance());
        prefs.edit().remove("bsi").putInt("bpras", 0).putInt("stimulate_video_play_count", 0)
                .putLong("stimulate_video_last_play_time", System.currentTimeMillis()).commit();
        FreshInstall.renew(SkuCache.class);
    }

    /** The shop as the shop button opens it, at the window's size. */
    private static BillingActivity launchShop() throws InterruptedException {
        Intent intent = new Intent(App.getInstance(), BillingActivity.class)
                .putExtra("billing_enter_page", "billing_page_from_shop");
        BillingActivity shop = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        settle();
        return shop;
    }

    private static BillingActivity openShop() throws InterruptedException {
        BillingActivity shop = launchShop();
        RecyclerView grid = shop.findViewById(R.id.billing_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 5000);
        return shop;
    }

    private static View row(BillingActivity shop, int position) {
        return ((RecyclerView) shop.findViewById(R.id.billing_grid)).getChildAt(position);
    }

    /** Scrolls the list to a row, as a finger does, and gives the row. */
    private static View scrolledTo(BillingActivity shop, int position) {
        RecyclerView grid = shop.findViewById(R.id.billing_grid);
        grid.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Every line of the text lies within the view's height: none is cut at the row's edge. */
    private static boolean whole(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getLayout().getHeight() + view.getTotalPaddingTop() + view.getTotalPaddingBottom() <= view.getHeight();
    }

    @Test
    public void shopListsTheAssetCatalogueWithPricesAndTodaysVideos() throws Exception {
        prefs.putInt2("stimulate_video_play_count", 2);
        BillingActivity shop = openShop();

        assertEquals(8, ((RecyclerView) shop.findViewById(R.id.billing_grid)).getAdapter().getItemCount());
        assertEquals("1200", text(row(shop, 1), R.id.tv_title));
        assertEquals("$0.99", text(row(shop, 1), R.id.btn_buy));
        assertEquals("20% off", text(row(shop, 3), R.id.tv_desc));
        assertEquals("No Ads", text(row(shop, 6), R.id.tv_title));
        assertEquals("$2.99", text(row(shop, 6), R.id.btn_buy));
        assertTrue(text(row(shop, 7), R.id.tv_desc).endsWith("2/6"));
        // The asset becomes the cached catalogue.
        assertTrue(prefs.getStringDefault("bsi").contains("gold5"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-hdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoRowShowsTodaysCountOnAPhone() throws Exception {
        prefs.putInt2("stimulate_video_play_count", 2);
        View video = scrolledTo(launchShop(), 7);
        assertTrue(text(video, R.id.tv_desc).endsWith("2/6"));
        assertTrue(whole(video, R.id.tv_desc));
    }

    @Test
    public void cachedCatalogueWinsOverTheAssetAndShowsAnActivePrivilegeOffer() throws Exception {
        long end = System.currentTimeMillis() + 3_600_000L;
        prefs.putString2("bsi", "{\"checkKey\":\"\",\"skus\":{"
                + "\"gold2\":{\"productId\":\"gold2\",\"type\":\"inapp\",\"price\":\"$2.99\",\"priority\":1,\"discount\":1,"
                + "\"isActive\":true,\"coins\":3600,\"pictureId\":2},"
                + "\"gold1\":{\"productId\":\"gold1\",\"type\":\"inapp\",\"price\":\"$0.99\",\"priority\":2,\"discount\":1,"
                + "\"isActive\":true,\"coins\":1200,\"pictureId\":1,\"isPrivilege\":true,\"extraCoins\":2400,\"endTime\":" + end + "}}}");
        FreshInstall.renew(SkuCache.class);
        BillingActivity shop = openShop();

        assertEquals(3, ((RecyclerView) shop.findViewById(R.id.billing_grid)).getAdapter().getItemCount());
        View offer = row(shop, 0);
        assertEquals("2400", text(offer, R.id.tv_title));
        assertTrue(text(offer, R.id.tv_was_coins).endsWith(" 1200"));
        assertTrue(text(offer, R.id.tv_extra_coins).endsWith(" +1200"));
        assertTrue(whole(offer, R.id.tv_count_down));
        assertEquals("3600", text(row(shop, 2), R.id.tv_title));
    }

    @Test
    public void buyingIsAnsweredUnpaidAndAddsNoCoins() throws Exception {
        BillingActivity shop = openShop();
        String coins = PlayerProgress.getInstance().getCoins();

        Finger.tap(row(shop, 1).findViewById(R.id.btn_buy));
        settle();

        assertEquals(shop.getString(R.string.billing_fail_prompt), ShadowToast.getTextOfLatestToast());
        assertEquals(coins, PlayerProgress.getInstance().getCoins());
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void purchasesGivenToTheStoreFailTheSignatureCheckSoAdsStayOn() throws Exception {
        // The catalogue holds no check key and none is made here: nothing given can verify.
        InAppBillingService store = InAppBillingService.bind(App.getInstance());
        store.givePurchase("inapp", "{\"productId\":\"no_ads\",\"purchaseToken\":\"t-ads\"}", "c2lnbmVk");
        store.givePurchase("inapp", "{\"productId\":\"gold1\",\"purchaseToken\":\"t-gold\"}", "c2lnbmVk");
        String coins = PlayerProgress.getInstance().getCoins();

        BillingManager.getInstance().refreshPurchases();
        settle();
        openShop();

        assertEquals(1, prefs.getIntDefault("bpras"));
        assertTrue(NoAdsStatus.getInstance().hasAds());
        assertEquals(coins, PlayerProgress.getInstance().getCoins());
        // Neither was consumed by the app: the store still owns both.
        assertEquals(0, store.consumePurchase(3, App.getInstance().getPackageName(), "t-ads"));
        assertEquals(0, store.consumePurchase(3, App.getInstance().getPackageName(), "t-gold"));
    }

    @Test
    public void managerRefreshesOnAnAccountChangeAndOnTheBroadcast() throws Exception {
        FreshInstall.renew(BillingManager.class);
        BillingManager.getInstance();
        settle();
        assertEquals(0, prefs.getIntDefault("bpras"));

        shadowOf(AccountManager.get(App.getInstance())).addAccount(new Account("player@example.com", "com.google"));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        settle();
        assertEquals(1, prefs.getIntDefault("bpras"));

        prefs.putInt2("bpras", 0);
        LocalBroadcastManager.getInstance(App.getInstance())
                .sendBroadcast(new Intent("com.grandleaf.wordchoco:7f308f942De0ceC612eEf3cf69A15feF"));
        settle();
        assertEquals(1, prefs.getIntDefault("bpras"));
    }

    @Test
    public void videoRowStartsTheRewardedVideoUntilTodaysLimit() throws Exception {
        BillingActivity shop = openShop();
        Finger.tap(scrolledTo(shop, 7).findViewById(R.id.btn_buy));
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(shop).getNextStartedActivityForResult().intent.getComponent().getClassName());

        prefs.putInt2("stimulate_video_play_count", 6);
        shop = openShop();
        Finger.tap(scrolledTo(shop, 7).findViewById(R.id.btn_buy));
        Intent prompt = shadowOf(shop).getNextStartedActivity();
        assertEquals(VideoAdsPromptActivity.class.getName(), prompt.getComponent().getClassName());
        Robolectric.buildActivity(VideoAdsPromptActivity.class, prompt).setup();
    }

    @Test
    public void leavingOffersTheVideoGuideOnlyBelowSixVideos() throws Exception {
        prefs.putInt2("stimulate_video_play_count", 5);
        BillingActivity shop = openShop();
        Finger.tap(shop.findViewById(R.id.btn_billing_close));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent guide = shadowOf(shop).getNextStartedActivity();
        assertEquals(VideoAdsGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(shop.isFinishing());
        Robolectric.buildActivity(VideoAdsGuideActivity.class, guide).setup();

        prefs.putInt2("stimulate_video_play_count", 6);
        shop = openShop();
        shop.onBackPressed();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(shop).getNextStartedActivity());
        assertTrue(shop.isFinishing());
    }
}
