/*
 * Reads and writes Level2 objects in the levellist table, each row holding the level's position
 * columns, a hashed name and the level's JSON as a blob built by LevelValues. The database is
 * opened lazily from the LevelDatabase instance on first use, unless one was handed in, as
 * LevelDatabase does so the store works on the database it is upgrading. Writes use replace, so
 * saving a level whose name is already stored overwrites that row.
 */
package com.norrara.wordchoco.game.mainscene.levelcache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class LevelStore {
    /**
     * Null until first use or until set by the package constructor; volatile so a database opened
     * on one thread is seen by others.
     */
    private volatile SQLiteDatabase mDatabase;



    public LevelStore() {
    }


    LevelStore(SQLiteDatabase database) {
        mDatabase = database;
    }



    public final void save(Level2 level) {
        // A null level is ignored and the database is not opened.
        if (level == null) {
            return;
        }


        if (mDatabase == null) {
            mDatabase = LevelDatabase.getInstance().getWritableDatabase();
        }

        ContentValues values = LevelValues.toContentValues(level);
        mDatabase.replace("levellist", null, values);
    }


    /**
     * Rebuilds every stored level from its dependency blob alone; the other queried columns are
     * not read. A row whose dependency blob cannot be parsed is skipped; any other exception stops
     * reading and returns what was loaded so far. An entry is null when its JSON lacks a required
     * field.
     */
    public final List<Level2> loadAll() {
        List<Level2> levels = new ArrayList<>();


        // Only SQLiteDoneException is caught while opening; any other failure to open reaches the
        // caller.
        try {
            if (mDatabase == null) {
                mDatabase = LevelDatabase.getInstance().getWritableDatabase();
            }
        } catch (SQLiteDoneException e) {

        }


        Cursor cursor = null;
        try {
            String table = "levellist";
            String[] columns = new String[] {
                    "chapter",
                    "challenge",
                    "level",
                    "speciallevel",
                    "dependency"
            };
            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String limit = null;
            // With every filter null this reads all rows, in no set order.
            cursor = mDatabase.query(
                    table,
                    columns,
                    selection,
                    selectionArgs,
                    groupBy,
                    having,
                    orderBy,
                    limit
            );
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    byte[] dependencyBytes =
                            cursor.getBlob(cursor.getColumnIndex("dependency"));
                    try {
                        // Decoded with the platform default charset, the same one toContentValues
                        // uses when encoding with getBytes.
                        String dependencyJsonString = new String(dependencyBytes);
                        levels.add(Level2.fromJson(new JSONObject(dependencyJsonString)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            // Errors while closing are ignored so they cannot replace the list already loaded.
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {

                }

            }
        }

        return levels;
    }


    public final void clear() {
        if (mDatabase == null) {
            mDatabase = LevelDatabase.getInstance().getWritableDatabase();
        }

        String table = "levellist";
        String where = null;
        String[] whereArgs = null;
        // A null where clause deletes every row in the table.
        mDatabase.delete(table, where, whereArgs);
    }

    public final void saveAll(List<Level2> list) {
        // A null or empty list returns at once, without opening the database.
        if (list == null || list.size() == 0) {
            return;
        }


        if (mDatabase == null) {
            mDatabase = LevelDatabase.getInstance().getWritableDatabase();
        }


        // All replaces commit together: if any item throws, setTransactionSuccessful is skipped
        // and endTransaction rolls back every row written in this call.
        mDatabase.beginTransaction();
        try {
            for (Level2 item : list) {
                ContentValues values = LevelValues.toContentValues(item);
                mDatabase.replace("levellist", null, values);
            }
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            mDatabase.endTransaction();
        }
    }
}
