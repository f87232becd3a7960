/*
 * Opens the SQLite database that holds saved levels in one table, levellist, with one row per
 * level keyed by a unique name column, and migrates it from schema version 1. One instance is
 * built lazily from the application context, and LevelStore gets its writable database from it. On
 * upgrade from version 1 the stored levels are read back and the furthest one is found. Every
 * earlier normal level without a row is then added as cleared, and the table is rewritten.
 */
package com.norrara.wordchoco.game.mainscene.levelcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;

import java.util.Collections;
import java.util.List;

public class LevelDatabase extends SQLiteOpenHelper {
    /**
     * Written under the class lock in getInstance and read without it on later calls.
     */
    private static LevelDatabase instance;


    public static LevelDatabase getInstance() {
        // Checked twice so the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (LevelDatabase.class) {
                if (instance == null) {
                    instance = new LevelDatabase(App.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }


    private LevelDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // The unique name column lets LevelStore's replace overwrite the existing row for a level
        // instead of adding a second one; dependency holds the level's JSON text as bytes.
        String createSQL = "CREATE TABLE IF NOT EXISTS levellist (id INTEGER PRIMARY KEY AUTOINCREMENT,name VARCHAR NOT NULL unique,chapter integer ,challenge integer ,level integer ,speciallevel integer ,dependency BLOB NOT NULL)";
        db.execSQL(createSQL);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from version 1 changes anything; any other old version leaves the data
        // as it is.
        if (oldVersion == 1) {
            // Works on the database being upgraded, since asking the helper for a writable
            // database during onUpgrade would re-enter the open that is in progress.
            LevelStore store = new LevelStore(db);
            List<Level2> levels = store.loadAll();
            // rows whose JSON could not be read come back as null and are dropped
            levels.removeAll(Collections.singleton(null));


            // find the furthest stored level
            Level2 lastLevel = null;
            for (Level2 item : levels) {
                if (lastLevel == null) {
                    lastLevel = item;
                } else {
                    int chapter = item.getChapter();
                    int challenge = item.getChallenge();
                    int level = item.getLevel();
                    boolean specialLevel = item.isSpecialLevel();

                    // Order is chapter, then challenge, then level; at equal numbers a special
                    // level replaces a normal one but never the reverse. Example: with chapter 1,
                    // challenge 0, level 4 normal held, the special level at the same numbers
                    // takes over, while anything at level 3 is skipped.
                    if (item.getChapter() < lastLevel.getChapter()) {
                        continue;
                    } else if (chapter == lastLevel.getChapter()) {
                        if (item.getChallenge() < lastLevel.getChallenge()) {
                            continue;
                        } else if (challenge == lastLevel.getChallenge()) {
                            if (level < lastLevel.getLevel()) {
                                continue;
                            } else if (level == lastLevel.getLevel()) {
                                if (lastLevel.isSpecialLevel() || !specialLevel) {
                                    continue;
                                }
                            }
                        }
                    }

                    lastLevel = item;
                }
            }


            // add every missing normal level before it as cleared
            if (lastLevel != null) {
                // Walks positions from chapter 0, challenge 0, level 0 through
                // GameDataManager.nextLevel until it reaches the furthest level's position, which
                // itself is not added; a null from nextLevel ends the walk early.
                GameDataManager.GameData currentData =
                        new GameDataManager.GameData(0, 0, 0);

                while (currentData != null && (lastLevel.getChapter() != currentData.getChapterIndex() ||
                        lastLevel.getChallenge() != currentData.getChallengeIndex() ||
                        lastLevel.getLevel() != currentData.getLevelIndex())) {

                    boolean exist = false;
                    for (Level2 item : levels) {
                        int chapter = item.getChapter();
                        int challenge = item.getChallenge();
                        int level = item.getLevel();
                        boolean specialLevel = item.isSpecialLevel();

                        if (currentData.getChapterIndex() == chapter &&
                                currentData.getChallengeIndex() == challenge &&
                                currentData.getLevelIndex() == level &&
                                !specialLevel) {
                            exist = true;
                            break;
                        }
                    }


                    // A position held only by a special level still gets a normal entry, because
                    // the check above needs a non-special match.
                    if (!exist) {
                        Level2 item = new NormalLevel(currentData.getChapterIndex(),
                                currentData.getChallengeIndex(),
                                currentData.getLevelIndex());
                        item.markCleared();
                        levels.add(item);
                    }

                    currentData = GameDataManager.getInstance().nextLevel(
                            currentData.getChapterIndex(),
                            currentData.getChallengeIndex(),
                            currentData.getLevelIndex());
                }
            }


            // A failed clear is ignored; saveAll still overwrites any row whose name matches a
            // level in the list.
            try {
                store.clear();
            } catch (Exception e) {

            }
            store.saveAll(levels);
        }
    }




    private static final int DB_VERSION = 2;


    private static final String DB_NAME = "levelListDependency.db";

}
