package com.norrara.wordchoco;

import android.content.SharedPreferences;

import com.norrara.wordchoco.utils.ConfigPreferences;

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
}
