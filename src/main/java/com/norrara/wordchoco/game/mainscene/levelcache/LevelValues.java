/*
 * Turns a Level2 into the ContentValues of one levellist row: a name derived from the level's
 * position and special flag, the position columns, and the whole level JSON as the dependency
 * blob.
 */
package com.norrara.wordchoco.game.mainscene.levelcache;

import android.content.ContentValues;

import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.utils.HashUtils;

public final class LevelValues {
    static {
        String.format("%s=? AND %s=? AND %s=? AND %s=? AND %s=?", "name", "chapter", "challenge", "level",
                "speciallevel");
        String.format("%s=? AND %s=? AND %s=? AND %s=? AND %s=?", "name", "chapter", "challenge", "level",
                "speciallevel");
    }


    static ContentValues toContentValues(Level2 level) {
        ContentValues contentValues = new ContentValues();


        int currentChapterIndex = level.getChapter();
        int currentChallengeIndex = level.getChallenge();
        int currentLevelIndex = level.getLevel();
        boolean isSpecialLevel = level.isSpecialLevel();


        GameDataManager.GameData gameData =
                new GameDataManager.GameData(currentChapterIndex,
                        currentChallengeIndex,
                        currentLevelIndex);
        // Joins the chapter and challenge names from GameData, the level index and the flag as
        // true or false, then digests the text; the flag keeps a normal and a special level at one
        // position in separate rows. Example: names A and B, level 3, special gives AB3true before
        // hashing.
        String chapterNameWithLevelIndex = gameData.getChapterName() +
                gameData.getChallengeName() +
                String.valueOf(gameData.getLevelIndex()) +
                String.valueOf(isSpecialLevel);


        contentValues.put("name", HashUtils.digestBytes(chapterNameWithLevelIndex.getBytes()));


        contentValues.put("chapter", level.getChapter());
        contentValues.put("challenge", level.getChallenge());
        contentValues.put("level", level.getLevel());
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        contentValues.put("speciallevel", level.isSpecialLevel() ? 1 : 0);


        // Encoded with the platform default charset; loadAll rebuilds the level from this column
        // alone.
        contentValues.put("dependency", level.toJson().toString().getBytes());

        return contentValues;
    }
}
