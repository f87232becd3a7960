package com.taltevel.ads.internal.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads: one pool shared by server requests, placement loads and trackers.
 */
public final class ThreadUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    public static Executor getExecutor() {
        return executor;
    }
}
