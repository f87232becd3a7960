package com.norrara.wordchoco.game.mainscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.Finger;
import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.mainscene.level.GameProgress;
import com.norrara.wordchoco.game.coin.ChapterConfig;
import com.norrara.wordchoco.game.coin.LevelInfo;
import com.norrara.wordchoco.game.mainscene.levelcache.LevelDatabase;
import com.norrara.wordchoco.game.mainscene.levelcache.SpecialLevel;
import com.norrara.wordchoco.game.mainscene.widget.ChocoBox;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterNode;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.mainscene.words.LetterGraph;
import com.norrara.wordchoco.game.mainscene.words.WordBoard;
import com.norrara.wordchoco.game.reward.speciallevel.SpecialLevelRewardActivity;
import com.norrara.wordchoco.game.reward.speciallevel.SpecialRewardActivity;
import com.norrara.wordchoco.game.settings.SettingActivity;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Special levels played as the game starts them, through the scene's own touch layer. */
@RunWith(RobolectricTestRunner.class)
public class SpecialLevelTest {

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
        // A host without Play services: the ad SDK's advertising-id lookup is refused.
        shadowOf(App.getInstance()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        GameDataProvider.init(App.getInstance());
        // The presenter and the level database are process-wide and keep the level records
        // (cleared flags) of earlier tests.
        FreshInstall.renew(GamePlayPresenter.class, LevelDatabase.class);
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static Intent stage(String type, String pack, int levelIndex) {
        Intent intent = new Intent(App.getInstance(), MainSceneActivity.class);
        intent.putExtra("STAGE_TYPE", type);
        intent.putExtra("CHAPTER_NAME", pack.equals("Toffee") ? "Candy Coast" : "Sweet Start");
        intent.putExtra("CHALLENGE_NAME", pack);
        intent.putExtra("LEVEL_INDEX", levelIndex);
        return intent;
    }

    /** Lets the level start, and taps through the first special level's guide when it shows. */
    static void settle(MainSceneActivity scene) {
        idle(5000);
        for (int step = 0; step < 2; step++) {
            View gotIt = scene.findViewById(R.id.btn_got_it);
            if (gotIt != null) {
                Finger.tap(gotIt);
                idle(2000);
            }
        }
    }

    static ActivityController<MainSceneActivity> open(Intent intent) {
        ActivityController<MainSceneActivity> controller = Robolectric.buildActivity(MainSceneActivity.class, intent).setup();
        settle(controller.get());
        return controller;
    }

    /** Drags a finger over the plate's tiles that spell the word (a tile may hold two letters). */
    static void play(MainSceneActivity scene, String word) {
        int[] plate = new int[2];
        int[] touch = new int[2];
        scene.lettersView.getLocationOnScreen(plate);
        scene.touchLayer.getLocationOnScreen(touch);
        List<RectF> path = new ArrayList<>();
        for (int i = 0; i < word.length(); ) {
            RectF cell = null;
            for (LetterNode node : scene.lettersView.getLetterNodeList()) {
                if (word.startsWith(node.getLetter().getLetter(), i) && !path.contains(node.getCell())) {
                    cell = node.getCell();
                    i += node.getLetter().getLetter().length();
                    break;
                }
            }
            assertNotNull("a tile for " + word, cell);
            path.add(cell);
        }
        for (int k = 0; k <= path.size(); k++) {
            RectF cell = path.get(Math.min(k, path.size() - 1));
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == path.size() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            scene.touchLayer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    cell.centerX() + plate[0] - touch[0], cell.centerY() + plate[1] - touch[1], 0));
        }
        idle(3000);
    }

    static String birds(MainSceneActivity scene) {
        return ((TextView) scene.findViewById(R.id.main_scene_bird_text)).getText().toString();
    }

    /** Counts the word board's boxes that carry the given status bit (16 bird, 32 choco). */
    static int boxes(View view, int bit) {
        if (view instanceof ChocoBox) {
            return (((ChocoBox) view).getBoxStatus() & bit) != 0 ? 1 : 0;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += boxes(((ViewGroup) view).getChildAt(i), bit);
            }
        }
        return count;
    }

    /** Plays the words, then checks that the special reward screen opens with the birds counted. */
    static Intent playToTheEnd(MainSceneActivity scene, int birdCount, String... words) {
        for (String word : words) {
            assertNull(shadowOf(scene).getNextStartedActivity());
            play(scene, word);
        }
        idle(3000);
        Intent reward = shadowOf(scene).getNextStartedActivity();
        assertNotNull(reward);
        assertEquals(SpecialLevelRewardActivity.class.getName(), reward.getComponent().getClassName());
        assertEquals(birdCount, reward.getIntExtra("type_bird", -1));
        assertEquals(String.valueOf(birdCount), birds(scene));
        return reward;
    }

    @Test
    public void clearingALevelThatOwnsASpecialOffersItAndPlaysIt() {
        ActivityController<MainSceneActivity> controller = open(stage("SPECIFIC_LEVEL", "Cocoa", 1));
        MainSceneActivity scene = controller.get();
        for (String word : new String[]{"do", "go", "dog", "god"}) {
            play(scene, word);
        }
        idle(3000);
        Intent reward = shadowOf(scene).getNextStartedActivity();
        assertEquals(SpecialRewardActivity.class.getName(), reward.getComponent().getClassName());

        SpecialRewardActivity offer = Robolectric.buildActivity(SpecialRewardActivity.class, reward).setup().get();
        idle(1000);
        Finger.tap(offer.findViewById(R.id.btn_special_level));
        idle(1000);
        Intent special = shadowOf(offer).getNextStartedActivity();
        assertEquals("SPECIAL_LEVEL", special.getStringExtra("STAGE_TYPE"));
        assertTrue((special.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        controller.newIntent(special);
        settle(scene);
        assertTrue(GamePlayPresenter.getInstance().isSpecialLevel());
        assertEquals(View.VISIBLE, scene.findViewById(R.id.main_scene_pass).getVisibility());
        playToTheEnd(scene, 2, "dogs", "gods");
    }

    @Test
    public void specialRewardOffersTheNextLevelOrTheStageList() {
        SpecialRewardActivity next = Robolectric.buildActivity(SpecialRewardActivity.class).setup().get();
        idle(1000);
        Finger.tap(next.findViewById(R.id.btn_next));
        idle(1000);
        assertEquals("NEXT_LEVEL", shadowOf(next).getNextStartedActivity().getStringExtra("STAGE_TYPE"));

        SpecialRewardActivity close = Robolectric.buildActivity(SpecialRewardActivity.class).setup().get();
        idle(1000);
        Finger.tap(close.findViewById(R.id.close));
        idle(1000);
        assertEquals(4, shadowOf(close).getResultCode());
        assertTrue(close.isFinishing());
    }

    @Test
    public void addSpecialFillsTheGroupWordsBirdAndChocoBoxes() {
        MainSceneActivity scene = open(stage("SPECIFIC_SPECIAL_LEVEL", "Cocoa", 1)).get();
        // "dogs", the first new word, is the group word: a bird box, then choco boxes.
        assertEquals(1, boxes(scene.findViewById(R.id.main_scene_words_layout), 16));
        assertEquals(3, boxes(scene.findViewById(R.id.main_scene_words_layout), 32));
        assertEquals("s", scene.lettersView.getLetterNodeList().get(3).getLetter().getLetter());
        // The bird counter stands on the screen, right of its centre.
        View bird = scene.findViewById(R.id.main_scene_bird_layout);
        int[] at = new int[2];
        bird.getLocationOnScreen(at);
        int screen = scene.getWindow().getDecorView().getWidth();
        assertTrue(at[0] > screen / 2 && at[0] + bird.getWidth() <= screen);
        // The base level's answers stand filled and count neither as birds nor towards the end.
        play(scene, "dog");
        assertEquals("0", birds(scene));
        playToTheEnd(scene, 2, "dogs", "gods");
    }

    @Test
    public void lineSpecialAcceptsOnlyLinkedLetters() {
        MainSceneActivity scene = open(stage("SPECIFIC_SPECIAL_LEVEL", "Cocoa", 3)).get();
        // s and a are not linked on the line plate: the drag finds nothing.
        play(scene, "sat");
        assertEquals("0", birds(scene));
        playToTheEnd(scene, 2, "stare", "tear", "rate");
    }

    @Test
    public void attachSpecialPlaysTheTwoLetterTile() {
        MainSceneActivity scene = open(stage("SPECIFIC_SPECIAL_LEVEL", "Truffle", 1)).get();
        playToTheEnd(scene, 2, "rats", "arts");
    }

    /** Clicks the pass button and hands its intent to the scene, as singleTop + CLEAR_TOP do. */
    static void pass(ActivityController<MainSceneActivity> controller) {
        Finger.tap(controller.get().findViewById(R.id.main_scene_pass));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("NEXT_LEVEL", next.getStringExtra("STAGE_TYPE"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        controller.newIntent(next);
        settle(controller.get());
        assertFalse(GamePlayPresenter.getInstance().isSpecialLevel());
    }

    @Test
    public void passSkipsTheSpecialLevelToTheNextLevel() {
        // The special-level guide was seen on an earlier special level: Back opens the settings.
        ConfigPreferences.getInstance().putBoolean2("has_show_special_level_guide", true);
        ActivityController<MainSceneActivity> controller = open(stage("SPECIFIC_SPECIAL_LEVEL", "Cocoa", 1));
        controller.get().onBackPressed();
        assertEquals(SettingActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        pass(controller);
        assertEquals(2, GamePlayPresenter.getInstance().getCurrentLevel());
        assertEquals(View.GONE, controller.get().findViewById(R.id.main_scene_pass).getVisibility());
    }

    @Test
    public void specialAndPassAtTheEndOfTheData() {
        ActivityController<MainSceneActivity> controller = open(stage("SPECIFIC_LEVEL", "Toffee", 4));
        Intent special = new Intent(App.getInstance(), MainSceneActivity.class).putExtra("STAGE_TYPE", "SPECIAL_LEVEL");
        controller.newIntent(special);
        settle(controller.get());
        assertTrue(GamePlayPresenter.getInstance().isSpecialLevel());
        pass(controller);
        // The level after it is the last level of the data.
        assertEquals(2, GamePlayPresenter.getInstance().getCurrentChapter());
        assertEquals(2, GamePlayPresenter.getInstance().getCurrentChallenge());
        assertEquals(5, GamePlayPresenter.getInstance().getCurrentLevel());
    }

    @Test
    public void stageListSpecialLevelItemPlaysTheSpecialLevel() {
        // A returning player who has reached Level 03 of Cocoa.
        ConfigPreferences.getInstance().putLong2("play_count", 3);
        new GameProgress().saveIfAhead(0, 0, 2, false);
        ConfigPreferences.getInstance().putBoolean2("level_guide_has_show", true);
        StageListActivity list = Robolectric.buildActivity(StageListActivity.class,
                StageListActivity.createIntent(App.getInstance(), new GameDataManager.GameData(0, 0, 2), false)).setup().get();
        idle(2000);
        RecyclerView grid = list.findViewById(R.id.rv_grid);
        // Level 01, Level 02, then the special level of Level 02.
        View item = grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Special Level", ((TextView) item.findViewById(R.id.tv_text)).getText().toString());
        Finger.tap(item);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("SPECIFIC_SPECIAL_LEVEL", intent.getStringExtra("STAGE_TYPE"));

        MainSceneActivity scene = open(intent).get();
        assertTrue(GamePlayPresenter.getInstance().isSpecialLevel());
        assertEquals(1, GamePlayPresenter.getInstance().getCurrentLevel());
        playToTheEnd(scene, 2, "dogs", "gods");
    }

    @Test
    public void everySpecialHoldsItsBaseAnswersAndItsFirstNewWordIsTheGroupWord() {
        int specials = 0;
        for (ChapterConfig pack : GameDataProvider.getInstance().getPacks()) {
            int index = 0;
            for (LevelInfo level : pack.levels.values()) {
                WordBoard base = GameDataManager.getInstance().loadLevel(pack.chapterName, pack.challengeName, index++);
                if (base.getHint() == null) {
                    continue;
                }
                specials++;
                List<String> fresh = new ArrayList<>(Arrays.asList(GameDataProvider.getInstance().getSpecial(base.getHint()).answers));
                assertTrue(base.getHint(), fresh.containsAll(Arrays.asList(level.answers)));
                fresh.removeAll(Arrays.asList(level.answers));
                // One new word only would leave the group word draw no choice (Random.nextInt(0)).
                assertTrue(base.getHint(), fresh.size() >= 2);
                WordBoard special = GameDataManager.getInstance().createLevel(base, base.getHint(),
                        new SpecialLevel(0, 0, index));
                assertEquals(fresh.get(0), ((LetterGraph) special.getSolution()).getGroups().get(0).getWord());
            }
        }
        assertEquals(5, specials);
    }
}
