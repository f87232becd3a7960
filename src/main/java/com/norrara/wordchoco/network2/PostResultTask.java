/*
 * Delivers a ResolveTask's lookup result to its callback, treating a null or empty URL as failure.
 */
package com.norrara.wordchoco.network2;

import android.text.TextUtils;

final class PostResultTask implements Runnable {
    private ResolveTask task;
    private String result;

    PostResultTask(ResolveTask task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        // A null or empty result is reported as failure with a null URL, so callers never receive
        // "".
        if (!TextUtils.isEmpty(result)) {
            task.callback.onResult(true, task.apiName, result);
        } else {
            task.callback.onResult(false, task.apiName, null);
        }
    }
}
