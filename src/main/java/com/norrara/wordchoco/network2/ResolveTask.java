/*
 * Runs a blocking URL lookup off the main thread and posts the result through its Handler, where
 * PostResultTask reads this task's callback and apiName.
 */
package com.norrara.wordchoco.network2;

import android.content.Context;
import android.os.Handler;

final class ResolveTask implements Runnable {
    /**
     * Package-visible so that PostResultTask can read it when delivering the result.
     */
    final ApiUrlResolver.ResultCallback callback;

    final String apiName;

    private Context context;
    private Handler handler;

    ResolveTask(Context context, String apiName, Handler handler, ApiUrlResolver.ResultCallback callback) {
        this.context = context;
        this.apiName = apiName;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String url = ApiUrlResolver.getApiUrl(context, apiName);
        handler.post(new PostResultTask(this, url));
    }
}
