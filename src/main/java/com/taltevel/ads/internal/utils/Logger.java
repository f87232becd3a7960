package com.taltevel.ads.internal.utils;

import android.util.Log;

/**
 * The SDK's log, written to logcat under the given tag ("ad_sdk" when none is given).
 */
public final class Logger {
    private static final String DEFAULT_TAG = "ad_sdk";

    private Logger() {
    }

    public static void log(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
