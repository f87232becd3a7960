package com.taltevel.ads.internal.utils;

/**
 * The name some SDK files use for Logger.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }
}
