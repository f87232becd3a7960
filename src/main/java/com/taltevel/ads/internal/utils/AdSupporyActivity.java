package com.taltevel.ads.internal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * An empty, translucent host for full-screen ads whose SDK needs an Activity: start hands the
 * caller's callback the activity's lifecycle.
 */
public class AdSupporyActivity extends Activity {
    private static LifecycleCallback pendingCallback;
    private LifecycleCallback callback;

    public static void start(Context context, LifecycleCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, AdSupporyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) {
            finish();
            return;
        }
        callback.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (callback != null) {
            callback.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (callback != null) {
            callback.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            callback.onDestroy(this);
        }
        callback = null;
    }

    public interface LifecycleCallback {
        void onCreate(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onDestroy(Activity activity);
    }
}
