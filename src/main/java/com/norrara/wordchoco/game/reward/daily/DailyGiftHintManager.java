/*
 * Tracks a one-hour discount window for the daily gift hint. The discount state and the time left
 * are read from two stored preference values: a flag and a start time in milliseconds. The
 * singleton instance separately runs a countdown timer that keeps an in-memory hintActive flag.
 * When the countdown finishes, it clears both hintActive and the stored flag.
 */
package com.norrara.wordchoco.game.reward.daily;

import android.os.CountDownTimer;

import com.norrara.wordchoco.utils.ConfigPreferences;

public class DailyGiftHintManager {
    private static CountDownTimer timer;
    private boolean hintActive = false;

    private static DailyGiftHintManager instance;

    private DailyGiftHintManager() {
    }

    /**
     * Double-checked locking: the null test is repeated inside the lock so two threads racing past
     * the first test still create only one instance.
     */
    public static DailyGiftHintManager getInstance() {
        if (instance == null) {
            synchronized (DailyGiftHintManager.class) {
                if (instance == null) {
                    instance = new DailyGiftHintManager();
                }
                return instance;
            }
        } else {
            return instance;
        }
    }

    public static boolean isDiscountActive() {
        boolean isStartGift = ConfigPreferences.getInstance().getBooleanDefault("is_discount_daily_gift_hint");
        long time = ConfigPreferences.getInstance().getLongDefault("daily_gift_hint_start_time");
        long currentTime = System.currentTimeMillis();
        // True only while the stored flag is set and under 3,600,000 ms have passed since the
        // start time; e.g. 30 minutes in gives 1,800,000, so true.
        return isStartGift && (currentTime - time) < 60 * 60 * 1000L;
    }

    public void startTimer(long millis) {
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                hintActive = false;
                // Clearing the stored flag makes isDiscountActive return false from here on,
                // whatever the clock says.
                ConfigPreferences.getInstance().putBoolean2("is_discount_daily_gift_hint", false);
            }
        };
        hintActive = true;
        timer.start();
    }

    public void cancelTimer() {
        if (timer != null) {
            // Only the in-memory flag is cleared here; the stored flag stays as it was, so
            // isDiscountActive is unaffected.
            hintActive = false;
            timer.cancel();
        }
    }

    public static long getRemainingTime() {
        long time = ConfigPreferences.getInstance().getLongDefault("daily_gift_hint_start_time");
        // Goes negative once the hour has passed; e.g. a start 70 minutes ago gives 3,600,000 -
        // 4,200,000 = -600,000.
        return 60 * 60 * 1000L - (System.currentTimeMillis() - time);
    }

    public boolean isHintActive() {
        return hintActive;
    }

}
