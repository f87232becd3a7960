package com.norrara.wordchoco.game.stagelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.Finger;
import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.game.billing.ui.BillingActivity;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.feedback.FeedbackRewardActivity;
import com.norrara.wordchoco.game.main.MainActivity;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.reward.FinishTotalLevelActivity;
import com.norrara.wordchoco.game.reward.rankup.RankUpActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The stage list as the game opens it: packs per chapter, a pack's levels, the level guide and
 * the redirects at a chapter's end. Data: Sweet Start (Cocoa, Truffle), Choco Mountain (Praline,
 * Ganache), Candy Coast (Fudge, Nougat, Toffee); Truffle's second level owns a special level.
 */
@RunWith(RobolectricTestRunner.class)
public class StageListActivityTest {

    private StageListActivity list;
    private ActivityController<StageListActivity> controller;

    @Before
    public void savedProgress() {
        FreshInstall.reset();
        GameDataProvider.init(App.getInstance());
        play(0, 1, 1, false);
        GamePlayPresenter presenter = GamePlayPresenter.getInstance();
        presenter.startLevel(0, 1, 0, null);
        presenter.findRecord(0, 1, 0).markCleared();
    }

    private static void play(int chapter, int challenge, int level, boolean special) {
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        prefs.putLong2("play_count", 1L);
        prefs.putInt2("latest_game_chapter", chapter);
        prefs.putInt2("latest_game_challenge", challenge);
        prefs.putInt2("latest_game_level", level);
        prefs.putBoolean2("latest_game_is_special_level", special);
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(StageListActivity.class, intent).setup();
        list = controller.get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf(list).clearNextStartedActivities();
    }

    /** The reward screen's direct path and the chapter-end path start the list without a level. */
    private void openPacks() {
        open(new Intent(App.getInstance(), StageListActivity.class));
    }

    /** The settings' quit (dialog, or the level's back key) and the reward result pass the level played. */
    private void openLevelOf(int chapter, int challenge, int level) {
        open(StageListActivity.createIntent(App.getInstance(),
                new GameDataManager.GameData(chapter, challenge, level), false));
    }

    private RecyclerView packRows() {
        return (RecyclerView) ((android.view.ViewGroup) list.findViewById(R.id.container)).getChildAt(0);
    }

    private View pack(int chapter, int index) {
        View row = packRows().findViewHolderForAdapterPosition(chapter).itemView;
        RecyclerView grid = row.findViewById(R.id.rv_grid);
        return grid.findViewHolderForAdapterPosition(index).itemView;
    }

    private RecyclerView levelGrid() {
        return ((View) list.findViewById(R.id.tv_pack).getParent()).findViewById(R.id.rv_grid);
    }

    private View level(int position) {
        return levelGrid().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_text)).getText().toString();
    }

    private static int background(View cell) {
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    private static boolean locked(View cell) {
        return !cell.hasOnClickListeners() && cell.getAlpha() == 0.5f;
    }

    private Intent started() {
        return shadowOf(list).getNextStartedActivity();
    }

    private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void packsShowOneRowPerChapterWithPassedCurrentAndLockedPacks() {
        openPacks();
        assertEquals("200", ((TextView) list.findViewById(R.id.mask_user_gold)).getText().toString());
        assertEquals(3, packRows().getAdapter().getItemCount());
        View cocoa = pack(0, 0);
        View truffle = pack(0, 1);
        assertEquals("Cocoa", text(cocoa));
        assertEquals(View.VISIBLE, cocoa.findViewById(R.id.iv_icon).getVisibility());
        assertEquals(R.drawable.level_normal, background(cocoa));
        assertEquals(R.drawable.level_current, background(truffle));
        assertEquals(View.GONE, truffle.findViewById(R.id.iv_icon).getVisibility());
        assertTrue(locked(pack(1, 0)) && locked(pack(1, 1)));
        Finger.tap(pack(1, 0));
        assertEquals(0, list.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real font metrics
    public void theCoinCountStandsWholeOnOneLineOnShortAndTallPhones() {
        for (String phone : new String[]{"w360dp-h640dp-port-hdpi", "w360dp-h780dp-port-hdpi"}) {
            RuntimeEnvironment.setQualifiers(phone);
            for (int coins : new int[]{1770, 12345}) {
                PlayerProgress.getInstance().addCoins(coins - PlayerProgress.getInstance().getScore());
                openPacks();
                TextView count = list.findViewById(R.id.mask_user_gold);
                assertEquals(String.valueOf(coins), count.getText().toString());
                assertEquals(phone + " " + coins, 1, count.getLineCount());
                assertTrue(count.getPaint().measureText(count.getText().toString())
                        <= count.getWidth() - count.getTotalPaddingLeft() - count.getTotalPaddingRight());
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void aPassedChapterUnlocksAllItsPacks() {
        play(1, 1, 0, false);
        openPacks();
        View row = packRows().findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_mark).getVisibility());
        assertFalse(locked(pack(0, 0)) || locked(pack(0, 1)));
        assertEquals(R.drawable.level_normal, background(pack(1, 0)));
        assertEquals(R.drawable.level_current, background(pack(1, 1)));
    }

    @Test
    public void aPackOpensItsLevelsAndAPlayableLevelIsPlayed() {
        openPacks();
        Finger.tap(pack(0, 1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Truffle", ((TextView) list.findViewById(R.id.tv_pack)).getText().toString());
        assertEquals("Level 01", text(level(0)));
        assertEquals(R.drawable.level_normal, background(level(0)));
        assertEquals(R.drawable.level_current, background(level(1)));
        assertEquals("Special Level", text(level(2)));
        assertTrue(locked(level(2)) && locked(level(3)) && locked(level(4)));
        Finger.tap(level(4));
        assertNull(started());
        Finger.tap(level(1));
        Intent play = started();
        assertOpens(MainSceneActivity.class, play);
        assertEquals("SPECIFIC_LEVEL", play.getStringExtra("STAGE_TYPE"));
        assertEquals("Sweet Start", play.getStringExtra("CHAPTER_NAME"));
        assertEquals("Truffle", play.getStringExtra("CHALLENGE_NAME"));
        assertEquals(1, play.getIntExtra("LEVEL_INDEX", -1));
        assertTrue(list.isFinishing());
    }

    @Test
    public void theCurrentSpecialLevelIsPlayedAsSpecial() {
        play(0, 1, 1, true);
        openPacks();
        Finger.tap(pack(0, 1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.drawable.special_level_current, background(level(2)));
        assertFalse(locked(level(3)));
        Finger.tap(level(2));
        Intent play = started();
        assertEquals("SPECIFIC_SPECIAL_LEVEL", play.getStringExtra("STAGE_TYPE"));
        assertEquals(1, play.getIntExtra("LEVEL_INDEX", -1));
    }

    @Test
    public void aRecreatedLevelListKeepsItsPack() {
        openPacks();
        Finger.tap(pack(0, 1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.recreate();
        list = controller.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Truffle", ((TextView) list.findViewById(R.id.tv_pack)).getText().toString());
        assertEquals(5, levelGrid().getAdapter().getItemCount());
    }

    @Test
    public void backGoesFromLevelsToPacksToTheMenuAndTheCoinsReachTheShop() {
        openPacks();
        Finger.tap(list.findViewById(R.id.main_scene_add));
        Intent shop = started();
        assertOpens(BillingActivity.class, shop);
        assertEquals("billing_page_from_main_scene_add", shop.getStringExtra("billing_enter_page"));
        Finger.tap(pack(0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Levels", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        Finger.tap(list.findViewById(R.id.btn_back));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, packRows().getAdapter().getItemCount());
        assertNull(started());
        list.onBackPressed();
        assertOpens(MainActivity.class, started());
        assertTrue(list.isFinishing());
    }

    @Test
    public void theLevelGuideShowsOnceAndPlaysTheSavedLevel() {
        openLevelOf(0, 1, 1);
        View claim = list.findViewById(R.id.btn_claim);
        assertEquals("Truffle", ((TextView) list.findViewById(R.id.tv_pack)).getText().toString());
        Finger.tap(claim);
        Intent play = started();
        assertOpens(MainSceneActivity.class, play);
        assertEquals("SPECIFIC_LEVEL", play.getStringExtra("STAGE_TYPE"));
        assertEquals("Truffle", play.getStringExtra("CHALLENGE_NAME"));
        assertEquals(1, play.getIntExtra("LEVEL_INDEX", -1));
        assertNull(list.findViewById(R.id.btn_claim));
        openLevelOf(0, 1, 1);
        assertNull(list.findViewById(R.id.btn_claim));
    }

    @Test
    public void aTapOnTheSavedLevelThroughTheGuidesHolePlaysItOnce() {
        openLevelOf(0, 1, 1);
        Finger.tap(level(1));
        int plays = 0;
        for (Intent next = started(); next != null; next = started()) {
            plays += MainSceneActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, plays);
        assertNull(list.findViewById(R.id.black_hole));
    }

    @Test
    public void theEndOfAChapterOrOfTheGameSendsTheListOn() {
        Intent rankUp = StageListActivity.createIntent(App.getInstance(), null, false)
                .putExtra("IS_LAST_CHALLENGE_OF_CHAPTER", true).putExtra("IS_ALL_CHAPTER_CLEARED", false);
        controller = Robolectric.buildActivity(StageListActivity.class, rankUp).setup();
        assertOpens(RankUpActivity.class, shadowOf(controller.get()).getNextStartedActivity());
        Intent finish = new Intent(rankUp).putExtra("IS_ALL_CHAPTER_CLEARED", true);
        controller = Robolectric.buildActivity(StageListActivity.class, finish).setup();
        assertOpens(FinishTotalLevelActivity.class, shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void theFeedbackRewardOpensUntilItsCoinsAreTaken() {
        ConfigPreferences.getInstance().putBoolean2("is_goto_gp_rate_or_email", true);
        openPacks();
        controller.pause().resume();
        assertOpens(FeedbackRewardActivity.class, started());
        ConfigPreferences.getInstance().putBoolean2("has_get_feedback_reward_coins", true);
        controller.pause().resume();
        assertNull(started());
    }
}
