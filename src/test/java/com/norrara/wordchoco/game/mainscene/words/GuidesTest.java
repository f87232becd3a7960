package com.norrara.wordchoco.game.mainscene.words;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.Finger;
import com.norrara.wordchoco.FreshInstall;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.guide.extraword.GuideExtraActivity;
import com.norrara.wordchoco.game.guide.howtoplay.GuideActivity;
import com.norrara.wordchoco.game.guide.shuffleandhint.ShuffleAndHintGuideActivity;
import com.norrara.wordchoco.game.guide.special.SpecialLevelGuideActivity;
import com.norrara.wordchoco.game.guide.special.SpecialLevelLineGuideActivity;
import com.norrara.wordchoco.game.guide.stars.StarsRewardGuideActivity;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.mainscene.levelcache.LevelDatabase;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterNode;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterView;
import com.norrara.wordchoco.game.reward.extraword.ExtraWordActivity;
import com.norrara.wordchoco.game.settings.SettingActivity;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The how-to-play carousel and each in-scene guide, in the overlay form the main scene shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class GuidesTest {

    private final ConfigPreferences prefs = ConfigPreferences.getInstance();

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
        GameDataProvider.init(App.getInstance());
        // The presenter and the level database are process-wide and keep the level records of
        // earlier tests.
        FreshInstall.renew(GamePlayPresenter.class, LevelDatabase.class);
    }

    private static void idle(int seconds) {
        for (int i = 0; i < seconds * 5; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }

    /** The scene as the game starts it, with progress saved at the given level. */
    private MainSceneActivity play(int chapter, int challenge, int level, boolean special) {
        if (chapter + challenge + level > 0 || special) {
            prefs.edit().putLong("play_count", 1).putInt("latest_game_chapter", chapter)
                    .putInt("latest_game_challenge", challenge).putInt("latest_game_level", level)
                    .putBoolean("latest_game_is_special_level", special).commit();
        }
        Intent intent = new Intent(App.getInstance(), MainSceneActivity.class).putExtra("STAGE_TYPE", "CURRENT_LEVEL");
        MainSceneActivity scene = Robolectric.buildActivity(MainSceneActivity.class, intent).setup().get();
        idle(6);
        return scene;
    }

    /** Drags across the plate's letters of the word, as a finger does. */
    private static void swipe(MainSceneActivity scene, String word) {
        LetterView letters = scene.findViewById(R.id.main_scene_letters);
        View touch = scene.findViewById(R.id.main_scene_touch);
        List<LetterNode> used = new ArrayList<>();
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        touch.getLocationInWindow(at);
        int[] own = new int[2];
        letters.getLocationInWindow(own);
        for (int i = 0; i <= word.length(); i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == word.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            LetterNode node = used.isEmpty() || i < word.length() ? null : used.get(used.size() - 1);
            for (LetterNode n : letters.getLetterNodeList()) {
                if (node == null && !used.contains(n) && n.getLetter().getLetter().equals(word.substring(i, i + 1))) {
                    node = n;
                }
            }
            used.add(node);
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, action,
                    node.getCell().centerX() + own[0] - at[0], node.getCell().centerY() + own[1] - at[1], 0);
            touch.dispatchTouchEvent(e);
            e.recycle();
        }
        idle(2);
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Whether the view lies over one of the plate's letters. */
    private static boolean coversALetter(MainSceneActivity scene, View view) {
        LetterView letters = scene.findViewById(R.id.main_scene_letters);
        Rect plate = onScreen(letters);
        Rect covered = onScreen(view);
        for (LetterNode node : letters.getLetterNodeList()) {
            RectF cell = node.getCell();
            if (covered.intersects((int) cell.left + plate.left, (int) cell.top + plate.top,
                    (int) cell.right + plate.left, (int) cell.bottom + plate.top)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the centre of the given view lies inside the frame. */
    private static boolean frames(View frame, View view) {
        Rect inner = onScreen(view);
        return onScreen(frame).contains(inner.centerX(), inner.centerY());
    }

    private static View gotIt(MainSceneActivity scene) {
        return scene.findViewById(R.id.btn_got_it);
    }

    /** A view of the guide's overlay (the scene has views of the same ids). */
    private static View overlay(MainSceneActivity scene, int id) {
        return ((View) gotIt(scene).getParent()).findViewById(id);
    }

    /** Closes the overlay; the level goes on with its buttons back. */
    private static void close(MainSceneActivity scene) {
        Finger.tap(gotIt(scene));
        idle(1);
        assertNull(gotIt(scene));
        assertTrue(scene.findViewById(R.id.main_scene_shuffle).isEnabled());
    }

    @Test
    public void howToPlayFromSettingsHasFivePagesStepsWithArrowsAndCloses() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Finger.tap(settings.findViewById(R.id.btn_guide));
        Intent started = shadowOf(settings).getNextStartedActivity();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started).setup().get();
        ViewPager pager = guide.findViewById(R.id.play_container);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, ((ViewGroup) guide.findViewById(R.id.page_indicator)).getChildCount());
        View right = guide.findViewById(R.id.img_right_indicator);
        Set<Integer> pictures = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            for (int page = 0; page < pager.getChildCount(); page++) {
                // each page shows its own picture, its image's background, with nothing drawn over it
                ImageView picture = pager.getChildAt(page).findViewById(R.id.img_desc);
                assertNull(picture.getDrawable());
                pictures.add(shadowOf(picture.getBackground()).getCreatedFromResId());
            }
            Finger.tap(right);
        }
        assertEquals(5, pictures.size());
        assertEquals(4, pager.getCurrentItem());
        Finger.tap(guide.findViewById(R.id.img_left_indicator));
        assertEquals(3, pager.getCurrentItem());
        Finger.tap(guide.findViewById(R.id.close));
        idle(2);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void howToPlayFromTheExtraWordJarShowsTheLastTwoPages() {
        ExtraWordActivity jar = Robolectric.buildActivity(ExtraWordActivity.class).setup().get();
        Finger.tap(jar.findViewById(R.id.btn_what));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(jar).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ViewPager) guide.findViewById(R.id.play_container)).getAdapter().getCount());
    }

    @Test
    public void firstPlayWalksThroughTwoWordsOnLevelOneOnce() {
        MainSceneActivity scene = play(0, 0, 0, false);
        View background = scene.findViewById(R.id.main_scene_plate_layout);
        TextView talk = scene.findViewById(R.id.tv_talk);
        assertEquals(View.VISIBLE, background.getVisibility());
        assertTrue(talk.getText().toString(), talk.getText().toString().contains("AT"));
        assertFalse(scene.findViewById(R.id.main_scene_shuffle).isEnabled());
        assertTrue(prefs.getBooleanDefault("has_show_first_play_guide"));

        swipe(scene, "at");
        assertEquals(scene.getString(R.string.guide_how_to_play_step3, "ACT"), talk.getText().toString());
        swipe(scene, "act");
        assertEquals(View.GONE, background.getVisibility());
        assertTrue(scene.findViewById(R.id.main_scene_shuffle).isEnabled());

        scene.finish();
        MainSceneActivity again = play(0, 0, 0, false);
        assertEquals(View.GONE, again.findViewById(R.id.main_scene_plate_layout).getVisibility());
    }

    @Test
    public void firstWordSwipedWhileTheGuideTextWaitsToTypeLeadsToStepThree() {
        // Frames kept to the clock, so the guide's typewriter waits out its start delay.
        ShadowChoreographer.setPaused(true);
        MainSceneActivity scene = Robolectric.buildActivity(MainSceneActivity.class,
                new Intent(App.getInstance(), MainSceneActivity.class).putExtra("STAGE_TYPE", "CURRENT_LEVEL")).setup().get();
        TextView talk = scene.findViewById(R.id.tv_talk);
        for (int step = 0; step < 100 && !(talk.getTag() instanceof ObjectAnimator); step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        swipe(scene, "at");
        assertEquals(scene.getString(R.string.guide_how_to_play_step3, "ACT"), talk.getText().toString());
    }

    @Test
    public void shuffleAndHintGuideOpensOnLevelThreeOnce() {
        MainSceneActivity scene = play(0, 0, 2, false);
        assertNotNull(gotIt(scene));
        // each bubble (where the mask's hole is cut) frames its button, and the buttons lie off the word board
        Rect board = onScreen(scene.findViewById(R.id.main_scene_tray));
        for (int[] pair : new int[][]{{R.id.bubble_shuffle, R.id.main_scene_shuffle}, {R.id.bubble_hint, R.id.main_scene_hint}}) {
            assertTrue(frames(overlay(scene, pair[0]), scene.findViewById(pair[1])));
            assertFalse(Rect.intersects(board, onScreen(scene.findViewById(pair[1]))));
        }
        assertTrue(prefs.getBooleanDefault("has_show_hint_shuffle_guide"));
        close(scene);
        scene.finish();
        assertNull(gotIt(play(0, 0, 2, false)));
    }

    @Test
    public void starsGuideOpensOnTheFirstLevelWithAStarWord() {
        MainSceneActivity scene = play(1, 0, 0, false);
        assertNotNull(gotIt(scene));
        assertTrue(prefs.getBooleanDefault("has_show_star_guide"));
        assertFalse(coversALetter(scene, overlay(scene, R.id.ly_guide_talk)));
        close(scene);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real font metrics, which size Got it
    public void specialLevelGuideShowsTheBirdAndChocoLettersThenThePassButton() {
        MainSceneActivity scene = play(0, 0, 1, true);
        assertTrue(prefs.getBooleanDefault("has_show_special_level_guide"));
        View bubble = overlay(scene, R.id.bubble);
        assertNotEquals(View.VISIBLE, bubble.getVisibility());
        TextView button = (TextView) gotIt(scene);
        Finger.tap(button);
        idle(3);
        assertEquals(scene.getString(R.string.guide_got_it), button.getText().toString());
        // the second step names PASS: the bubble frames it, the arrow points down at the bubble, the text clears the buttons, Got it the letters
        View pass = scene.findViewById(R.id.main_scene_pass);
        View talk = overlay(scene, R.id.ly_guide_talk);
        assertTrue(((TextView) talk.findViewById(R.id.tv_talk)).getText().toString().contains(scene.getString(R.string.main_scene_pass)));
        assertTrue(frames(bubble, pass));
        Rect arrow = onScreen(overlay(scene, R.id.arrow_down));
        Rect framed = onScreen(bubble);
        assertTrue(arrow.bottom <= framed.top && framed.contains(arrow.centerX(), framed.centerY()));
        for (int id : new int[]{R.id.main_scene_pass, R.id.main_scene_shuffle, R.id.main_scene_hint}) {
            assertFalse(Rect.intersects(onScreen(talk), onScreen(scene.findViewById(id))));
        }
        assertFalse(coversALetter(scene, talk));
        assertFalse(coversALetter(scene, button));
        close(scene);
    }

    @Test
    public void lineGuideDrawsThePathOnTheFirstLineLevelFromChapterThreeOnce() {
        // The special-level guide was seen on an earlier special level.
        prefs.putBoolean2("has_show_special_level_guide", true);
        MainSceneActivity scene = play(2, 2, 4, true);
        assertTrue(prefs.getBooleanDefault("has_show_special_level_line_guide"));
        TextView button = (TextView) gotIt(scene);
        Finger.tap(button);
        idle(1);
        // the path is drawn in the letters' own coordinates, over the plate's letters
        int[] path = new int[2];
        int[] letters = new int[2];
        scene.findViewById(R.id.guide_path).getLocationOnScreen(path);
        scene.findViewById(R.id.main_scene_letters).getLocationOnScreen(letters);
        assertArrayEquals(letters, path);
        assertFalse(coversALetter(scene, overlay(scene, R.id.ly_guide_talk)));
        close(scene);
        scene.finish();
        assertNull(gotIt(play(2, 2, 4, true)));
    }

    @Test
    public void extraWordGuideSpellsTheFirstExtraWordOnce() {
        MainSceneActivity scene = play(1, 1, 0, false);
        swipe(scene, "opt");
        assertTrue(prefs.getBooleanDefault("has_show_extra_word_guide"));
        idle(3);
        View bird = scene.findViewById(R.id.ly_guide_talk_bird);
        assertEquals("O-P-T!", ((TextView) bird.findViewById(R.id.tv_talk)).getText().toString());
        assertTrue(frames(overlay(scene, R.id.bubble), scene.findViewById(R.id.main_scene_cherry)));
        close(scene);
        swipe(scene, "sop");
        assertNull(gotIt(scene));
    }

    @Test
    public void guideActivitiesBackOpensSettingsOnceAndQuitLeavesForTheStageList() {
        for (Class<? extends Activity> form : Arrays.asList(ShuffleAndHintGuideActivity.class, GuideExtraActivity.class,
                StarsRewardGuideActivity.class, SpecialLevelGuideActivity.class, SpecialLevelLineGuideActivity.class)) {
            Activity guide = Robolectric.buildActivity(form, new Intent(App.getInstance(), form)).setup().get();
            guide.onBackPressed();
            ShadowActivity shadow = shadowOf(guide);
            ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
            assertEquals(form.getName(), SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
            // the same start, for a result, and no second one
            assertEquals(settings.intent, shadow.getNextStartedActivity());
            assertNull(form.getName(), shadow.getNextStartedActivity());
            shadow.receiveResult(settings.intent, R.id.btn_setting_quit, null);
            assertEquals(StageListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            assertTrue(guide.isFinishing());
        }
    }
}
