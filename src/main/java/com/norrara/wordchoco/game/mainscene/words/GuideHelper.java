/*
 * Decides which one-time tutorial or prompt to open, reading the current chapter, challenge and
 * level from GamePlayPresenter and a boolean flag per guide from ConfigPreferences. Each guide
 * writes its flag before asking the presenter to open it, so a guide counts as shown even if it is
 * dismissed straight away. tryShowPlayGuide tests board positions in a fixed order and returns
 * true when it opened something. The gift, extra-word and rate guides are separate entry points,
 * and the rate guide reads progress from a new GameProgress rather than from the presenter.
 */
package com.norrara.wordchoco.game.mainscene.words;

import android.content.Context;
import android.content.Intent;

import com.norrara.wordchoco.game.feedback.HavingFunActivity;
import com.norrara.wordchoco.game.mainscene.level.GameProgress;
import com.norrara.wordchoco.utils.ConfigPreferences;

public class GuideHelper {

    private GuideHelper() {
    }

    private static GuideHelper instance;

    /**
     * Built lazily under a class lock; the guide methods themselves are static and do not go
     * through this instance.
     */
    public static GuideHelper getInstance() {
        if (instance == null) {
            synchronized (GuideHelper.class) {
                if (instance == null) {
                    instance = new GuideHelper();
                }
            }
        }
        return instance;
    }

    public static boolean tryShowPlayGuide() {
        int chapter = GamePlayPresenter.getInstance().getCurrentChapter();
        int huiChallenge = GamePlayPresenter.getInstance().getCurrentChallenge();
        int huiLevel = GamePlayPresenter.getInstance().getCurrentLevel();
        boolean isSpecialAvailable = GamePlayPresenter.getInstance().isSpecialKeyAvailable();
        // The branches form one else-if chain, so only the first matching position is tested; at
        // chapter 0, challenge 0, level 2 with the shuffle flag already set, the method returns
        // false without considering the special-level guides.
        if (chapter == 0 && huiChallenge == 0 && huiLevel == 2) {
            if (!ConfigPreferences.getInstance().getBooleanDefault("has_show_hint_shuffle_guide")) {
                // Writing the flag first means a second call at the same position falls through to
                // false instead of reopening the guide.
                ConfigPreferences.getInstance().putBoolean2("has_show_hint_shuffle_guide", true);
                GamePlayPresenter.getInstance().openShuffleGuide();
                return true;
            }
        } else if (chapter == 0 && huiChallenge == 0 && huiLevel == 0) {
            if (!ConfigPreferences.getInstance().getBooleanDefault("has_show_first_play_guide")) {
                ConfigPreferences.getInstance().putBoolean2("has_show_first_play_guide", true);
                GamePlayPresenter.getInstance().restoreScene();
                return true;
            }
        } else if (chapter == 1 && huiChallenge == 0 && huiLevel == 0) {
            if (!ConfigPreferences.getInstance().getBooleanDefault("has_show_star_guide")) {
                ConfigPreferences.getInstance().putBoolean2("has_show_star_guide", true);
                GamePlayPresenter.getInstance().showStarsRewardGuide();
                return true;
            }
        } else if (isSpecialAvailable) {
            if (!ConfigPreferences.getInstance().getBooleanDefault("has_show_special_level_guide")) {
                ConfigPreferences.getInstance().putBoolean2("has_show_special_level_guide", true);
                GamePlayPresenter.getInstance().showSpecialLevelGuide();
                return true;
            } else if (chapter > 2
                    || (chapter == 2 && huiChallenge > 2)
                    || (chapter == 2 && huiChallenge == 2 && huiLevel >= 4)) {
                GameDataManager.GameData data = new GameDataManager.GameData(chapter, huiChallenge, huiLevel);
                // The current level is reloaded and rebuilt so its solution can be inspected; the
                // cast expects createLevel to yield a LetterGraph, and the guide opens only if
                // that graph has had its adjacency built.
                WordBoard board = GameDataManager.getInstance().loadLevel(
                        data.chapterName, data.challengeName, data.levelIndex);
                WordBoard board2 = GameDataManager.getInstance().createLevel(board, board.getHint(), null);
                LetterGraph graph = (LetterGraph) board2.getSolution();
                if (graph.isReady() && !ConfigPreferences.getInstance().getBooleanDefault("has_show_special_level_line_guide")) {
                    ConfigPreferences.getInstance().putBoolean2("has_show_special_level_line_guide", true);
                    GamePlayPresenter.getInstance().showSpecialLineGuide();
                    return true;
                }
            }
        }
        return false;
    }

    public static void tryShowExtraWordGuide(String extraWord) {
        int chapter = GamePlayPresenter.getInstance().getCurrentChapter();
        int huiChallenge = GamePlayPresenter.getInstance().getCurrentChallenge();
        GamePlayPresenter.getInstance();
        // Applies from chapter 1, challenge 1 onward, or any chapter above 1, and only the first
        // time an extra word reaches this point.
        if ((chapter > 1 || (chapter == 1 && huiChallenge > 0)) && !ConfigPreferences.getInstance().getBooleanDefault("has_show_extra_word_guide")) {
            ConfigPreferences.getInstance().putBoolean2("has_show_extra_word_guide", true);
            GamePlayPresenter.getInstance().openExtraGuide(extraWord);
        }
    }

    /**
     * The first call opens the gift box and sets a flag for the main scene to show it; every later
     * call opens billing instead and returns false.
     */
    public static boolean tryShowGiftGuide() {
        if (!ConfigPreferences.getInstance().getBooleanDefault("has_show_gift_guide")) {
            ConfigPreferences.getInstance().putBoolean2("has_show_gift_guide", true);
            GamePlayPresenter.getInstance().openGiftBox();
            ConfigPreferences.getInstance().putBoolean2("show_gift_box_in_main_scene", true);
            return true;
        } else {
            GamePlayPresenter.getInstance().openBilling();
            return false;
        }
    }

    public static void tryShowRateGuide(Context context) {
        final boolean hasShowGPRateGuide = ConfigPreferences.getInstance().getBooleanDefault("has_show_gp_rate_guide");
        final boolean isGotoGPInRateOrEmail = ConfigPreferences.getInstance().getBooleanDefault("is_goto_gp_rate_or_email");
        if (!hasShowGPRateGuide && !isGotoGPInRateOrEmail) {
            GameProgress curGameProgress = new GameProgress();
            int chapter = curGameProgress.getGameData().chapterIndex;
            int level = curGameProgress.getGameData().challengeIndex;
            // Despite its name, level holds the challenge index, so the rate screen opens only at
            // chapter 1, challenge 0, and only if neither the shown flag nor the store-or-email
            // flag is set.
            if (chapter == 1 && level == 0) {
                Intent intent = new Intent(context, HavingFunActivity.class);
                ConfigPreferences.getInstance().putBoolean2("has_show_gp_rate_guide", true);
                context.startActivity(intent);
            }
        }
    }
}
