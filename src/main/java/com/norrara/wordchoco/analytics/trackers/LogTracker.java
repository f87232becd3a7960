package com.norrara.wordchoco.analytics.trackers;

import android.content.Context;
import android.util.Log;

import com.norrara.wordchoco.analytics.AnalyticsTracker;

import java.util.Map;

/**
 * Writes every event and user property change to the log.
 */
public final class LogTracker implements AnalyticsTracker {

    private static final String TAG = "Analytics";
    private static LogTracker instance;

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new LogTracker();
        }
        return instance;
    }

    @Override
    public void logEvent(String name, Map<String, String> params) {
        Log.i(TAG, "event " + name + " " + params);
    }

    @Override
    public void setUserProperties(Map<String, String> properties) {
        Log.i(TAG, "user properties " + properties);
    }
}
