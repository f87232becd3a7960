/*
 * Tracks the player's latest position (chapter, challenge, level and a special-level flag) both in
 * memory and in ConfigPreferences under the latest_game keys. The constructor seeds the in-memory
 * GameData from those keys, or from zeros when play_count reads 0. saveIfAhead writes the keys
 * only when the new position comes later in chapter, then challenge, then level order, or differs
 * only in the special flag. saveProgress writes them unconditionally. Both save methods always
 * replace the in-memory GameData and flag with their arguments.
 */
package com.norrara.wordchoco.game.mainscene.level;

import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.utils.ConfigPreferences;

public final class GameProgress
{
    private GameDataManager.GameData gameData;
    /**
     * True when the current position is the special variant of its level; kept beside gameData
     * because GameData is built from the three indices only.
     */
    private boolean specialLevel;


    public GameProgress()
    {

        int chapterIdx;
        int challengeIdx;
        int levelIdx;

        //是否第一次登入遊戲
        if (ConfigPreferences.getInstance().getLongDefault("play_count") == 0L)
        {
            // A play_count of 0 starts at chapter, challenge and level 0 on a normal level,
            // ignoring whatever the latest_game keys hold.
            chapterIdx = challengeIdx = levelIdx = 0;
            specialLevel = false;
        }else
        {
            // Any other play_count resumes from the last position written by saveIfAhead or
            // saveProgress.
            chapterIdx = ConfigPreferences.getInstance().getIntDefault("latest_game_chapter");
            challengeIdx = ConfigPreferences.getInstance().getIntDefault("latest_game_challenge");
            levelIdx = ConfigPreferences.getInstance().getIntDefault("latest_game_level");
            specialLevel = ConfigPreferences.getInstance().getBooleanDefault("latest_game_is_special_level");
        }

        gameData = new GameDataManager.GameData(chapterIdx, challengeIdx, levelIdx);
    }

    public final GameDataManager.GameData getGameData()
    {
        return gameData;
    }

    /**
     * Compares the stored position with the new one field by field and writes only when the new
     * one is further along. Example: stored (1, 2, 5) and new (1, 3, 0) passes the second clause
     * and is saved; new (1, 2, 4) passes no clause and the keys keep (1, 2, 5). Equal indices with
     * a different special flag also overwrite, so switching between the normal and special form of
     * the same level is recorded.
     */
    public final void saveIfAhead(int chapterIdx, int challengeIdx, int levelIdx, boolean bSpecialLevel)
    {
        int currentChapterIdx = ConfigPreferences.getInstance().getIntDefault("latest_game_chapter");
        int currentChallengeIdx = ConfigPreferences.getInstance().getIntDefault("latest_game_challenge");
        int currentLevelIdx = ConfigPreferences.getInstance().getIntDefault("latest_game_level");
        boolean currentSpecialLevel = ConfigPreferences.getInstance().getBooleanDefault("latest_game_is_special_level");

        if (
                //保存進度為新章節
                (currentChapterIdx < chapterIdx) ||

                //保存進度為新挑戰
                (currentChapterIdx == chapterIdx && currentChallengeIdx < challengeIdx) ||

                //保存進度為新關卡
                (currentChapterIdx == chapterIdx && currentChallengeIdx == challengeIdx && currentLevelIdx < levelIdx) ||

                //新記錄不是同一關卡
                (currentChapterIdx == chapterIdx && currentChallengeIdx == challengeIdx && currentLevelIdx == levelIdx && currentSpecialLevel != bSpecialLevel)
        )
        {
            //新紀錄覆蓋
            ConfigPreferences.getInstance().putInt2("latest_game_chapter", chapterIdx);
            ConfigPreferences.getInstance().putInt2("latest_game_challenge", challengeIdx);
            ConfigPreferences.getInstance().putInt2("latest_game_level", levelIdx);
            ConfigPreferences.getInstance().putBoolean2("latest_game_is_special_level", bSpecialLevel);
        }

        // Runs whether or not the keys were written, so while an earlier level is replayed the
        // in-memory state can sit behind the stored record.
        this.specialLevel = bSpecialLevel;
        gameData =  new GameDataManager.GameData(chapterIdx, challengeIdx, levelIdx);
    }

    /**
     * Writes all four keys with no ordering check, so unlike saveIfAhead it can move the saved
     * position backwards.
     */
    public final void saveProgress(int chapterIdx, int challengeIdx, int levelIdx, boolean bSpecialLevel)
    {
        ConfigPreferences.getInstance().putInt2("latest_game_chapter", chapterIdx);
        ConfigPreferences.getInstance().putInt2("latest_game_challenge", challengeIdx);
        ConfigPreferences.getInstance().putInt2("latest_game_level", levelIdx);
        ConfigPreferences.getInstance().putBoolean2("latest_game_is_special_level", bSpecialLevel);

        this.specialLevel = bSpecialLevel;
        gameData =  new GameDataManager.GameData(chapterIdx, challengeIdx, levelIdx);
    }


    public final boolean getSpecialLevel()
    {
        return specialLevel;
    }
}
