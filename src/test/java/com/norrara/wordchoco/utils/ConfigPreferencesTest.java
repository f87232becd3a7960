package com.norrara.wordchoco.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigPreferencesTest {

    @Test
    public void storedValueReplacesDefaultAndReachesListener() {
        assertEquals("Word Choco", App.getInstance().getString(R.string.app_name));
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        assertEquals(200, prefs.getIntDefault("coin"));

        List<Boolean> changes = new ArrayList<>();
        prefs.registerListener(key -> changes.add(key.matches("coin")));
        assertTrue(prefs.putInt2("coin", 350));

        assertEquals(350, prefs.getIntDefault("coin"));
        assertEquals(1, changes.size());
        assertTrue(changes.get(0));
    }
}
