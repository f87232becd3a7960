package com.taltevel.ads.internal.multiprocesspreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's named preference files. The game runs in one process, so these are the app's own
 * SharedPreferences.
 */
public final class MultiProcessPreferences {
    private static final MultiProcessPreferences instance = new MultiProcessPreferences();

    private MultiProcessPreferences() {
    }

    public static MultiProcessPreferences getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
