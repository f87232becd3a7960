/*
 * Provides one lazily started background thread, shared by every caller, whose looper runs the
 * ad-loading handlers.
 */
package com.taltevel.ads.internal.loader;

import android.os.Handler;
import android.os.HandlerThread;

public final class AdLoaderThread extends HandlerThread {
    private static AdLoaderThread instance;

    /**
     * Synchronized so that concurrent first calls create and start only one thread, which nothing
     * here ever quits.
     */
    public static synchronized AdLoaderThread getInstance() {
        if (instance == null) {
            instance = new AdLoaderThread("ad_loader");
            instance.start();
            new Handler(instance.getLooper());
        }
        return instance;
    }

    private AdLoaderThread(String name) {
        super(name);
    }
}
