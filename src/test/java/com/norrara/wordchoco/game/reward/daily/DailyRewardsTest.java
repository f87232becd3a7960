package com.norrara.wordchoco.game.reward.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.constraint.a.a.e;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.Finger;
import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.main.MainActivity;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The daily reward ladder and the daily lottery, opened by the main menu on a day's first start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the lottery's boxes are drawn
public class DailyRewardsTest {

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

    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The main menu as the splash screen starts it; returns the screen it opens after the intro. */
    private static Intent dailyScreenOpenedByMenu(boolean firstStartOfDay) {
        Intent menu = MainActivity.newIntent(App.getInstance(), false).putExtra("is_show_daily_reward", firstStartOfDay);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, menu).setup().get();
        idle(2500);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ladderMarksTodayAndClaimAddsTheDaysCoins() {
        prefs.putInt2("daily_reward_count", 2);
        Intent daily = dailyScreenOpenedByMenu(true);
        assertEquals(DailyRewardActivity.class.getName(), daily.getComponent().getClassName());

        int gold = PlayerProgress.getGoldCounter().getScore();
        DailyRewardActivity activity = Robolectric.buildActivity(DailyRewardActivity.class, daily).setup().get();
        idle(1000);
        assertEquals(App.getInstance().getString(R.string.today), activity.binding.itemThree.getDayTextView().getText().toString());
        Finger.tap(activity.findViewById(R.id.btn_claim));
        idle(3000);
        assertEquals(gold + GameDataProvider.getInstance().getCoinTable()[2], PlayerProgress.getGoldCounter().getScore());
        assertEquals(3, prefs.getIntDefault("daily_reward_count"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seventhDayClaimedByBackThenLotteryFollows() {
        prefs.putInt2("daily_reward_count", 6);
        int gold = PlayerProgress.getGoldCounter().getScore();
        DailyRewardActivity activity = Robolectric.buildActivity(DailyRewardActivity.class).setup().get();
        idle(1000);
        activity.onBackPressed();
        activity.onBackPressed();
        idle(3000);
        assertEquals(gold + GameDataProvider.getInstance().getCoinTable()[6], PlayerProgress.getGoldCounter().getScore());
        assertEquals(7, prefs.getIntDefault("daily_reward_count"));

        assertEquals(DailyLotteryActivity.class.getName(), dailyScreenOpenedByMenu(true).getComponent().getClassName());
    }

    @Test
    public void onceEachCalendarDay() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Claimed one second before today's midnight: today is a new day.
        prefs.putLong2("daily_reward_time", midnight.getTimeInMillis() - 1000);
        assertTrue(e.isNewDailyRewardDay());
        assertFalse(e.isNewDailyRewardDay());
        assertEquals(null, dailyScreenOpenedByMenu(false));
    }

    /** Before the pick nothing of a prize shows: its box draws the same with the prize hidden. */
    private static boolean prizeHidden(GiftBoxItemView box) {
        Bitmap shown = drawn(box);
        box.getImgGift().setVisibility(View.INVISIBLE);
        Bitmap hidden = drawn(box);
        box.getImgGift().setVisibility(View.VISIBLE);
        return shown.sameAs(hidden);
    }

    /** The picked box's prize has risen back whole: inside its frame, with nothing drawn over it. */
    private static boolean prizeWhole(GiftBoxItemView box) {
        View gift = box.getImgGift();
        ViewGroup frame = (ViewGroup) gift.getParent();
        RectF at = onFrame(gift);
        boolean whole = gift.getTranslationY() == 0 && at.top >= 0 && at.bottom <= frame.getHeight();
        for (int i = frame.indexOfChild(gift) + 1; i < frame.getChildCount(); i++) {
            View over = frame.getChildAt(i);
            whole &= over.getVisibility() != View.VISIBLE || !RectF.intersects(at, onFrame(over));
        }
        return whole;
    }

    private static RectF onFrame(View view) {
        return new RectF(view.getLeft(), view.getTop() + view.getTranslationY(), view.getRight(), view.getBottom() + view.getTranslationY());
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Opens lotteries until one whose rolled gift satisfies the wanted kind; returns it revealed. */
    private static DailyLotteryActivity pickUntil(boolean wantCoins) {
        for (int tries = 0; tries < 30; tries++) {
            DailyLotteryActivity activity = Robolectric.buildActivity(DailyLotteryActivity.class).setup().get();
            idle(6000);
            for (GiftBoxItemView box : new GiftBoxItemView[]{activity.binding.firstBox, activity.binding.secondBox, activity.binding.thirdBox}) {
                assertTrue(prizeHidden(box));
            }
            Finger.tap(activity.findViewById(R.id.third_box));
            idle(2500);
            assertTrue(prizeWhole(activity.binding.thirdBox));
            if ((activity.giftIndex < 2) == wantCoins) {
                return activity;
            }
        }
        throw new AssertionError("no such gift in 30 draws");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi") // a dense phone's drop is the shortest in dp
    public void lotteryCoinGiftIsAddedOnClaim() {
        int gold = PlayerProgress.getGoldCounter().getScore();
        DailyLotteryActivity activity = pickUntil(true);
        String amount = activity.giftIndex == 0 ? "100" : "500";
        assertEquals(App.getInstance().getString(R.string.daily_lottery_reward_coins, amount),
                ((TextView) activity.findViewById(R.id.prompt_gift)).getText().toString());
        Finger.tap(activity.findViewById(R.id.btn_claim));
        idle(3000);
        assertEquals(gold + Integer.parseInt(amount), PlayerProgress.getGoldCounter().getScore());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lotteryHintDiscountLastsOneHour() {
        int gold = PlayerProgress.getGoldCounter().getScore();
        DailyLotteryActivity activity = pickUntil(false);
        activity.onBackPressed();
        idle(1000);
        assertTrue(activity.isFinishing());
        assertEquals(gold, PlayerProgress.getGoldCounter().getScore());
        assertTrue(prefs.getBooleanDefault("is_discount_daily_gift_hint"));
        assertTrue(DailyGiftHintManager.isDiscountActive());
        Intent play = new Intent(App.getInstance(), MainSceneActivity.class).putExtra("STAGE_TYPE", "RESET_LEVEL");
        MainSceneActivity scene = Robolectric.buildActivity(MainSceneActivity.class, play).setup().get();
        assertEquals("62", ((TextView) scene.findViewById(R.id.main_scene_hint_coin_text)).getText().toString());

        prefs.putLong2("daily_gift_hint_start_time", System.currentTimeMillis() - 59 * 60 * 1000L);
        assertTrue(DailyGiftHintManager.isDiscountActive());
        prefs.putLong2("daily_gift_hint_start_time", System.currentTimeMillis() - 61 * 60 * 1000L);
        assertFalse(DailyGiftHintManager.isDiscountActive());
    }
}
