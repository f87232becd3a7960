package com.taltevel.ads.internal.track.event;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A looper thread that runs posted tasks in order.
 */
class WorkerThread extends HandlerThread {
    private Handler handler;

    WorkerThread(String name) {
        super(name);
    }

    void post(Runnable task) {
        getHandler().post(task);
    }

    void postDelayed(Runnable task, long delayMs) {
        getHandler().postDelayed(task, delayMs);
    }

    /**
     * Created on first use; getLooper waits until the started thread has its looper.
     */
    private synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        return handler;
    }
}
