package com.norrara.wordchoco;

import android.app.Application;

import com.norrara.wordchoco.ad.AdEventTracker;
import com.norrara.wordchoco.ad.AppForegroundTracker;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.billing.BillingManager;
import com.norrara.wordchoco.game.billing.checkout.Billing;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.taltevel.ads.VirgoSDK;

/**
 * The application object: every part of the game reaches the app context through it. It starts
 * what no screen starts: the sound volumes from the settings, the billing engine, the ad SDK and the
 * analytics report.
 */
public class App extends Application implements ConfigPreferences.KeyChangeCallback {

    private static App instance;

    private Billing billingCheckout;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        billingCheckout = new Billing(this);
        applySoundSettings();
        ConfigPreferences.getInstance().registerListener(this);
        BillingManager.getInstance();
        VirgoSDK.init(this, "B1", new AdEventTracker(), null);
        AppForegroundTracker.INSTANCE.register(this);
        AnalyticsEvents.startReportScheduler(this);
    }

    /** The app-wide billing engine, created once. */
    public Billing getBillingCheckout() {
        return billingCheckout;
    }

    @Override
    public void onChanged(ConfigPreferences.PreferenceKey<?> key) {
        if (key.matches("setting_sound_status") || key.matches("setting_bgm_status")) {
            applySoundSettings();
        }
    }

    private void applySoundSettings() {
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        SoundManager.getInstance().setEffectVolume(prefs.getBooleanDefault("setting_sound_status") ? 1f : 0f);
        SoundManager.getInstance().setMusicVolume(prefs.getBooleanDefault("setting_bgm_status") ? 1f : 0f);
    }
}
