package com.norrara.wordchoco.game.mainscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.Finger;
import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.game.billing.ui.BillingActivity;
import com.norrara.wordchoco.game.coin.ChapterConfig;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.LevelInfo;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.mainscene.level.GameProgress;
import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.levelcache.LevelStore;
import com.norrara.wordchoco.game.mainscene.widget.ChocoBox;
import com.norrara.wordchoco.game.mainscene.widget.WordsLayout;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterNode;
import com.norrara.wordchoco.game.mainscene.words.ExtraWordTracker;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.reward.CommonRewardActivity;
import com.norrara.wordchoco.game.reward.GiftBoxActivity;
import com.norrara.wordchoco.game.reward.extraword.ExtraWordActivity;
import com.norrara.wordchoco.game.settings.SettingActivity;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.game.widget.MultiLayerView;
import com.norrara.wordchoco.utils.ConfigPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** A normal level played as the game starts it: MainSceneActivity with STAGE_TYPE=CURRENT_LEVEL. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class MainScenePlayTest {

    private ActivityController<MainSceneActivity> controller;
    private MainSceneActivity scene;

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
        // The presenter keeps the records it loaded for the process, the extra-word tracker the count
        // it read; each test starts from its own store.
        FreshInstall.renew(GamePlayPresenter.class, ExtraWordTracker.class);
        GameDataProvider.init(App.getInstance());
        new LevelStore().clear();
        // no Google Play services on this host: the ad SDK's advertising-id lookup is refused
        shadowOf(App.getInstance()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** Saves the position (a returning player) and starts the level as the main menu's Play does. */
    private void play(int chapter, int challenge, int level) {
        if (chapter + challenge + level > 0) {
            ConfigPreferences.getInstance().putLong2("play_count", 1);
            new GameProgress().saveProgress(chapter, challenge, level, false);
        }
        controller = Robolectric.buildActivity(MainSceneActivity.class,
                new Intent(App.getInstance(), MainSceneActivity.class).putExtra("STAGE_TYPE", "CURRENT_LEVEL")).setup();
        scene = controller.get();
        idle(3000);
    }

    private static void idle(int ms) {
        for (int t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Drags a finger across the plate's letters of word, as a player does, and lets the result play. */
    private void drag(String word) {
        int[] origin = new int[2];
        scene.lettersView.getLocationInWindow(origin);
        List<PointF> points = new ArrayList<>();
        Set<LetterNode> used = new HashSet<>();
        for (char c : word.toCharArray()) {
            for (LetterNode node : scene.lettersView.getLetterNodeList()) {
                if (!used.contains(node) && node.getLetter().getLetter().equals(String.valueOf(c))) {
                    used.add(node);
                    points.add(new PointF(origin[0] + node.getCell().centerX(), origin[1] + node.getCell().centerY()));
                    break;
                }
            }
        }
        View window = scene.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.size(); i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    points.get(i).x, points.get(i).y, 0));
        }
        PointF last = points.get(points.size() - 1);
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, last.x, last.y, 0));
        idle(1500);
    }

    private List<ChocoBox> boxes() {
        List<ChocoBox> out = new ArrayList<>();
        collect(scene.findViewById(R.id.main_scene_words_layout), out);
        return out;
    }

    private static void collect(View view, List<ChocoBox> out) {
        if (view instanceof ChocoBox) {
            out.add((ChocoBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private int boxesWith(int status) {
        int n = 0;
        for (ChocoBox box : boxes()) {
            if ((box.getBoxStatus() & status) != 0) {
                n++;
            }
        }
        return n;
    }

    private String text(int id) {
        return ((TextView) scene.findViewById(id)).getText().toString();
    }

    private boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Level2 record(int chapter, int challenge, int level) {
        return GamePlayPresenter.getInstance().findRecord(chapter, challenge, level);
    }

    @Test
    public void levelShowsLabelsLettersBoardAndCoinsAndEnablesButtonsOnceLettersAreIn() {
        play(0, 1, 0);
        assertEquals(scene.getString(R.string.main_scene_chapter_name, 2), text(R.id.main_scene_chapter));
        assertEquals(scene.getString(R.string.main_scene_level_name, 1), text(R.id.main_scene_level));
        assertEquals("200", text(R.id.mask_user_gold));
        assertEquals(View.VISIBLE, scene.lettersView.getVisibility());
        assertEquals(4, scene.lettersView.getLetterNodeList().size());
        // ore, roe, rose, sore: one box per letter
        assertEquals(14, boxes().size());
        assertEquals(14, boxesWith(ChocoBox.CHOCO_BOX_EMPTY));
        assertTrue(scene.hintButton.isEnabled());
        assertTrue(scene.shuffleButton.isEnabled());
        assertTrue(scene.settingButton.isEnabled());
    }

    @Test
    public void rightWordFillsItsBoxesWrongAndRepeatedWordsChangeNothing() {
        play(0, 1, 0);
        drag("ore");
        assertEquals(3, boxesWith(ChocoBox.CHOCO_BOX_FILLED));
        assertEquals(List.of("ore"), record(0, 1, 0).getWordArray());

        drag("ose");
        drag("ore");
        assertEquals(3, boxesWith(ChocoBox.CHOCO_BOX_FILLED));
        assertEquals(List.of("ore"), record(0, 1, 0).getWordArray());
        assertTrue("touch stays on", scene.lettersView.isEnabled());
    }

    @Test
    public void dictionaryWordGoesToTheExtraJarFromChapterTwoPackTwo() {
        // the extra-word guide (shown on the first extra word) would hold the letters until closed
        ConfigPreferences.getInstance().putBoolean2("has_show_extra_word_guide", true);
        play(1, 1, 0);
        assertEquals(View.VISIBLE, scene.cherryButton.getVisibility());
        drag("opts");
        assertEquals(1, ExtraWordTracker.readSavedCount());
        assertEquals(List.of("opts"), record(1, 1, 0).getExtraWordArray());
        assertEquals(0, boxesWith(ChocoBox.CHOCO_BOX_FILLED));

        drag("opts");
        assertEquals(1, ExtraWordTracker.readSavedCount());
        assertTrue(showsText(scene.getWindow().getDecorView(), scene.getString(R.string.toast_extra_already_found)));
    }

    @Test
    public void theJarThatAppearsWhenPlayGoesOnIntoGanacheHasItsSizeAndOpensByAFinger() {
        play(1, 0, 3);
        assertEquals(View.GONE, scene.cherryButton.getVisibility());
        controller.newIntent(new Intent(scene, MainSceneActivity.class).putExtra("STAGE_TYPE", "NEXT_LEVEL"));
        idle(3000);
        assertTrue(scene.cherryButton.getWidth() > 0);
        assertEquals(scene.cherryButton.getHeight(), scene.cherryButton.getWidth());
        shadowOf(scene).clearNextStartedActivities();
        Finger.tap(scene.cherryButton);
        assertEquals(ExtraWordActivity.class.getName(), shadowOf(scene).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dictionaryIsNotConsultedBeforeChapterTwoPackTwo() {
        play(0, 1, 0);
        assertEquals(View.GONE, scene.cherryButton.getVisibility());
        drag("ores"); // a dictionary word, but this pack comes before the extra-word jar
        assertEquals(0, ExtraWordTracker.readSavedCount());
        assertTrue(record(0, 1, 0).getExtraWordArray().isEmpty());
    }

    @Test
    public void shuffleMovesTheLetters() {
        play(0, 1, 0);
        List<PointF> before = centres();
        Finger.tap(scene.shuffleButton);
        idle(1500);
        assertNotEquals(before, centres());
        drag("rose");
        assertEquals(4, boxesWith(ChocoBox.CHOCO_BOX_FILLED));
    }

    private List<PointF> centres() {
        List<PointF> out = new ArrayList<>();
        for (LetterNode node : scene.lettersView.getLetterNodeList()) {
            out.add(new PointF(node.getCell().centerX(), node.getCell().centerY()));
        }
        return out;
    }

    @Test
    public void hintRevealsOneLetterForItsPrice() {
        play(0, 1, 0);
        Finger.tap(scene.hintButton);
        idle(1000);
        assertEquals("75", text(R.id.mask_user_gold));
        assertEquals(75, PlayerProgress.getInstance().getScore());
        assertEquals(1, boxesWith(ChocoBox.CHOCO_BOX_HINTED));
        assertEquals(1, record(0, 1, 0).getLetterArray().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real font metrics, which fit the gift count
    public void hintWithoutCoinsOpensTheGiftBoxFirstThenTheShop() {
        play(0, 1, 0);
        PlayerProgress.getInstance().spendCoins(100);
        Finger.tap(scene.hintButton);
        assertEquals(GiftBoxActivity.class.getName(), shadowOf(scene).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, boxesWith(ChocoBox.CHOCO_BOX_HINTED));
        assertEquals(View.VISIBLE, scene.giftLayout.getVisibility());
        // the box takes the right decoration's spot, as it does at the level's start
        assertEquals(View.GONE, scene.findViewById(R.id.main_scene_decoration_right).getVisibility());
        // the count, fitted while the box was hidden, still reads
        assertTrue(scene.giftTips.getTextSize() > scene.giftTips.getLayoutParams().height / 2f);

        Finger.tap(scene.giftBox);
        assertEquals(GiftBoxActivity.class.getName(), shadowOf(scene).getNextStartedActivity().getComponent().getClassName());

        MainSceneActivity.hintReady = true; // what GiftBoxActivity does when it closes
        Finger.tap(scene.hintButton);
        Intent shop = shadowOf(scene).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("billing_page_from_hint", shop.getStringExtra("billing_enter_page"));
    }

    @Test
    public void coinPlusOpensTheShopAndSettingsQuitGoesToTheStageList() {
        play(0, 1, 0);
        Finger.tap(scene.findViewById(R.id.main_scene_add));
        Intent shop = shadowOf(scene).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("billing_page_from_main_scene_add", shop.getStringExtra("billing_enter_page"));
        assertEquals(1, shop.getIntExtra("current_challenge", -1));

        Finger.tap(scene.settingButton);
        Intent settings = shadowOf(scene).getNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        shadowOf(scene).receiveResult(settings, R.id.btn_setting_quit, null);
        assertEquals(StageListActivity.class.getName(), shadowOf(scene).getNextStartedActivity().getComponent().getClassName());
        idle(2000);
        assertTrue(scene.isFinishing());
    }

    @Test
    public void bannerIsHiddenWhenTheSettingSaysSoDuringPlay() {
        play(0, 1, 0);
        ConfigPreferences.getInstance().putInt2("bpras", 2);
        assertEquals(View.GONE, scene.findViewById(R.id.virgo_view).getVisibility());
    }

    @Test
    public void walkthroughThenLastWordLeadsToTheRewardWhoseNextPlaysTheNextLevel() {
        play(0, 0, 0);
        drag("at");
        drag("act");
        assertTrue(scene.hintButton.isEnabled());
        drag("cat");
        idle(3000);
        Intent clear = shadowOf(scene).getNextStartedActivityForResult().intent;
        assertEquals(CommonRewardActivity.class.getName(), clear.getComponent().getClassName());
        assertEquals(0, clear.getIntExtra("CHAPTER", -1));
        assertEquals(0, clear.getIntExtra("CHALLENGE", -1));
        assertEquals(0, clear.getIntExtra("LEVEL", -1));
        assertEquals(10, clear.getIntExtra("type_points", -1));
        assertFalse(clear.getBooleanExtra("is_level_cleard_before", true));
        assertFalse(clear.getBooleanExtra("IS_LAST_LEVEL_OF_CHALLENGE", true));
        assertNotNull(clear.getBundleExtra("REMOTE_DATA").getParcelable("REMOTE_DATA"));
        Level2 stored = new LevelStore().loadAll().get(0);
        assertTrue("the cleared flag is in levelListDependency.db", stored.isLevelCleared() && stored.getLevel() == 0);

        CommonRewardActivity rewardScreen = Robolectric.buildActivity(CommonRewardActivity.class, clear).setup().get();
        idle(3000);
        Finger.tap(rewardScreen.findViewById(R.id.btn_next));
        Intent next = null;
        for (int t = 0; t < 100 && next == null; t++) {
            idle(100);
            next = shadowOf(rewardScreen).getNextStartedActivity();
        }
        assertEquals("NEXT_LEVEL", next.getStringExtra("STAGE_TYPE"));
        controller.newIntent(next);
        idle(3000);
        assertEquals(scene.getString(R.string.main_scene_level_name, 2), text(R.id.main_scene_level));
        assertEquals(1, GamePlayPresenter.getInstance().getCurrentLevel());
        assertEquals(1, new GameProgress().getGameData().getLevelIndex());
        assertTrue(scene.hintButton.isEnabled());
        drag("go");
        assertEquals(2, boxesWith(ChocoBox.CHOCO_BOX_FILLED));
    }

    @Test
    public void nextLevelRunsAcrossPacksAndChapters() {
        play(0, 0, 4);
        controller.newIntent(new Intent(scene, MainSceneActivity.class).putExtra("STAGE_TYPE", "NEXT_LEVEL"));
        idle(3000);
        assertEquals(1, GamePlayPresenter.getInstance().getCurrentChallenge());
        assertEquals(0, GamePlayPresenter.getInstance().getCurrentLevel());
        assertEquals(scene.getString(R.string.main_scene_chapter_name, 2), text(R.id.main_scene_chapter));
        // The board holds the new level's words only.
        assertEquals(boxes().size(), ((WordsLayout) scene.findViewById(R.id.main_scene_words_layout)).getAllLettersDisplayRectF().size());

        controller.pause().stop().destroy();

        play(0, 1, 3);
        controller.newIntent(new Intent(scene, MainSceneActivity.class).putExtra("STAGE_TYPE", "NEXT_LEVEL"));
        idle(3000);
        assertEquals(1, GamePlayPresenter.getInstance().getCurrentChapter());
        assertEquals(0, GamePlayPresenter.getInstance().getCurrentChallenge());
        assertEquals(0, GamePlayPresenter.getInstance().getCurrentLevel());
        assertEquals(1, new GameProgress().getGameData().getChapterIndex());
    }

    @Test
    public void foundWordsRevealedLettersAndClearedFlagSurviveARestart() throws Exception {
        play(0, 1, 0);
        drag("ore");
        Finger.tap(scene.hintButton);
        idle(1000);
        controller.pause().stop().destroy();

        FreshInstall.renew(GamePlayPresenter.class);
        play(0, 1, 0);
        assertEquals(List.of("ore"), record(0, 1, 0).getWordArray());
        assertEquals(1, record(0, 1, 0).getLetterArray().size());
        assertEquals(3, boxesWith(ChocoBox.CHOCO_BOX_FILLED));
        assertEquals(1, boxesWith(ChocoBox.CHOCO_BOX_HINTED));
    }

    @Test
    public void everyPacksLastLevelOwnsNoSpecialAndClearingItPaysThePackOnceWithTheTrophy() {
        for (ChapterConfig pack : GameDataProvider.getInstance().getPacks()) {
            LevelInfo[] levels = GameDataProvider.getInstance().getLevels(pack.key);
            assertNull(pack.name, levels[levels.length - 1].specialLevel);
            GameDataManager.GameData last = new GameDataManager.GameData(pack.chapterName, pack.challengeName, levels.length - 1);
            // A replay of the rewarded pack's last level pays nothing more.
            for (int round = 0; round < 2; round++) {
                play(last.getChapterIndex(), last.getChallengeIndex(), last.getLevelIndex());
                for (String word : levels[levels.length - 1].answers) {
                    drag(word);
                }
                idle(3000);
                Intent clear = shadowOf(scene).getNextStartedActivityForResult().intent;
                assertEquals(pack.name, CommonRewardActivity.class.getName(), clear.getComponent().getClassName());
                int gold = PlayerProgress.getGoldCounter().getScore();
                ActivityController<CommonRewardActivity> screen = Robolectric.buildActivity(CommonRewardActivity.class, clear).setup();
                CommonRewardActivity reward = screen.get();
                idle(6000);
                assertEquals(pack.name, round == 0 ? 2 : 0, ((MultiLayerView) reward.findViewById(R.id.trophy_view)).getLayerCount());
                Finger.tap(reward.findViewById(R.id.btn_next));
                idle(4000);
                assertTrue(pack.name, reward.isFinishing());
                assertEquals(pack.name, gold + (round == 0 ? pack.rewardCoins : 0), PlayerProgress.getGoldCounter().getScore());
                screen.pause().stop().destroy();
                controller.pause().stop().destroy();
            }
        }
    }
}
