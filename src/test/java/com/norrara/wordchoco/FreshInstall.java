package com.norrara.wordchoco;

import android.content.SharedPreferences;

import com.norrara.wordchoco.utils.ConfigPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The game's preferences live in a process-wide singleton that outlives Robolectric's per-test
 * application: a test that needs a fresh install removes what an earlier test stored.
 */
public final class FreshInstall {

    private FreshInstall() {
    }

    public static void reset() {
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : new ArrayList<>(prefs.getAll().keySet())) {
            editor.remove(key);
        }
        editor.commit();
    }

    /** Process-wide singletons outlive a test's App: each given one starts afresh on next use. */
    public static void renew(Class<?>... singletons) throws Exception {
        for (Class<?> singleton : singletons) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
