package com.taltevel.ads.internal.track.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * EventUploader's SQLite store: the events waiting to be reported, each with its "expire" flag,
 * and a small key/value table.
 */
final class EventStore extends SQLiteOpenHelper {
    private static EventStore instance;

    private EventStore(Context context) {
        super(context, "ad_events.db", null, 1);
    }

    static synchronized EventStore getInstance(Context context) {
        if (instance == null) {
            instance = new EventStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT NOT NULL, expire INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE store (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized String getString(String key) {
        Cursor cursor = getReadableDatabase().query("store", new String[]{"value"}, "key = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    synchronized void putString(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict("store", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    synchronized Long getLong(String key) {
        String value = getString(key);
        try {
            return value != null ? Long.valueOf(value) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    synchronized void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    /**
     * Saves one event JSON; its "expire" boolean (true when absent) picks the batch it goes in.
     * Returns the row id, -1 on failure.
     */
    synchronized long saveEvent(String json) {
        boolean expire = true;
        try {
            expire = new JSONObject(json).optBoolean("expire", true);
        } catch (JSONException ignore) {
        }
        ContentValues values = new ContentValues();
        values.put("event", json);
        values.put("expire", expire ? 1 : 0);
        return getWritableDatabase().insert("events", null, values);
    }

    synchronized long getEventCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "events");
    }

    /**
     * Events with ids up to upToId and the given expire flag, oldest first, each with its id as
     * "event_id" (a Long).
     */
    synchronized List<JSONObject> fetchEvents(long upToId, boolean expired) throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("events", new String[]{"id", "event"},
                "id <= ? AND expire = ?", new String[]{String.valueOf(upToId), expired ? "1" : "0"},
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                JSONObject event = new JSONObject(cursor.getString(1));
                event.put("event_id", Long.valueOf(cursor.getLong(0)));
                events.add(event);
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    synchronized void deleteEvents(long upToId, boolean expired) {
        getWritableDatabase().delete("events", "id <= ? AND expire = ?",
                new String[]{String.valueOf(upToId), expired ? "1" : "0"});
    }

    synchronized long countEvents(boolean expired) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "events", "expire = ?",
                new String[]{expired ? "1" : "0"});
    }
}
