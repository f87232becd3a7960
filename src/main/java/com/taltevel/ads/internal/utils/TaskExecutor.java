package com.taltevel.ads.internal.utils;

import java.util.concurrent.Executor;

/**
 * Runs tasks on ThreadUtils' pool.
 */
public final class TaskExecutor implements Executor {
    private static final TaskExecutor instance = new TaskExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    @Override
    public void execute(Runnable task) {
        ThreadUtils.getExecutor().execute(task);
    }
}
