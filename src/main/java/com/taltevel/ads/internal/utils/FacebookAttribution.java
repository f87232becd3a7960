package com.taltevel.ads.internal.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The Facebook attribution id, read from the Facebook app's provider when that app is installed.
 */
public final class FacebookAttribution {
    private static final Uri PROVIDER = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    private static FacebookAttribution instance;
    private final Context context;

    private FacebookAttribution(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FacebookAttribution getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookAttribution(context);
        }
        return instance;
    }

    /**
     * "" when the Facebook app is missing or has no id.
     */
    public String getAttributionId() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(PROVIDER, new String[]{"aid"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String aid = cursor.getString(cursor.getColumnIndex("aid"));
                return aid != null ? aid : "";
            }
        } catch (Exception ignore) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
}
