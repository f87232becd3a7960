/*
 * Caches the "bpras" preference in memory and answers whether ads are off: a value of 2 means
 * isNoAds, and any other value means hasAds. The singleton registers itself with
 * ConfigPreferences, so a value written by QueryPurchasesCallback reaches isNoAds without a
 * restart.
 */
package com.norrara.wordchoco.game.billing;

import com.norrara.wordchoco.utils.ConfigPreferences;

public class NoAdsStatus implements ConfigPreferences.KeyChangeCallback {

    private static NoAdsStatus instance;

    private int adsState = 0;

    private NoAdsStatus() {
        adsState = ConfigPreferences.getInstance().getIntDefault("bpras");
        ConfigPreferences.getInstance().registerListener(this);
    }

    public static NoAdsStatus getInstance() {
        if (instance == null) {
            synchronized(NoAdsStatus.class) {
                if (instance == null) {
                    instance = new NoAdsStatus();
                }
            }
        }
        return instance;
    }

    public final boolean isNoAds() {
        return adsState == 2;
    }

    public final boolean hasAds() {
        return !isNoAds();
    }

    @Override
    public final void onChanged(ConfigPreferences.PreferenceKey<?> key) {
        // Only changes to "bpras" reload the cached value; other keys are ignored.
        if (key.matches("bpras")) {
            adsState = ConfigPreferences.getInstance().getIntDefault("bpras");
        }
    }
}
