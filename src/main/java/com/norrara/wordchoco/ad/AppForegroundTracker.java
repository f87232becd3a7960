/*
 * Shows a full-screen ad when the user comes back to the app, driven by activity lifecycle
 * callbacks and the screen-unlock broadcast; nothing is tracked until register is called with the
 * Application. When the last resumed activity pauses, the time is recorded and backgroundCheck is
 * posted two seconds later. If no activity has resumed by then, it arms showOnResume. The next
 * resume shows page 2 if the app was away at least 20 seconds, and an unlock seen within two
 * seconds before a resume shows page 3. The callbacks, the receiver and the main-looper handler
 * all run on the main thread, so the shared fields are not locked.
 */
package com.norrara.wordchoco.ad;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norrara.wordchoco.game.billing.ui.BillingActivity;
import com.norrara.wordchoco.game.reward.base.GameActivity;

import java.lang.ref.WeakReference;

public final class AppForegroundTracker {

    /**
     * Single shared instance whose state lives for the whole process.
     */
    public static AppForegroundTracker INSTANCE = new AppForegroundTracker();

    private boolean showOnResume = false;
    private boolean adShowing = false;
    /**
     * Elapsed-realtime milliseconds of the last unlock broadcast, or 0 when no unlock is pending.
     */
    private long unlockTime = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Elapsed-realtime milliseconds at which the resumed-activity count last dropped to zero.
     */
    private long pausedAt = 0;
    /**
     * Resumes minus pauses, so zero means no activity is in the foreground.
     */
    private int activityCount;
    /**
     * Held weakly so the tracker never keeps a finished activity alive.
     */
    private WeakReference<Activity> currentActivity;

    public final void register(Application application) {
        final AppForegroundTracker tracker = this;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public final void onActivityStarted(Activity activity) {
            }

            @Override
            public final void onActivityResumed(Activity activity) {
                // elapsedRealtime is also used for pausedAt and unlockTime, so the differences
                // below do not change when the wall clock is changed.
                long currentTime = SystemClock.elapsedRealtime();
                tracker.currentActivity = new WeakReference<>(activity);
                tracker.activityCount++;
                if (showOnResume) {
                    showOnResume = false;
                    // Example: paused at 50000 ms and resumed at 75000 ms gives 25000 >= 20000, so
                    // page 2 is shown. A gap of 15000 ms disarms showOnResume without showing
                    // anything.
                    if (currentTime - pausedAt >= 20 * 1000) {
                        // Ads are shown only over GameActivity screens, and never over
                        // BillingActivity, even though it is also a GameActivity.
                        if (activity != null && activity instanceof GameActivity && !(activity instanceof BillingActivity)) {
                            adShowing = true;
                            NativeAdManager.showAd(activity, 2);
                        }
                        // Clearing the unlock here stops the check below from showing a second ad
                        // on the same resume.
                        unlockTime = 0;
                    }
                }
                // Example: unlock at 100000 ms and resume at 101500 ms gives 1500 < 2000, so page
                // 3 is shown. With unlockTime 0 the difference is the full uptime, which is
                // normally far above two seconds.
                if (currentTime - unlockTime < 2 * 1000) {
                    if (activity != null && activity instanceof GameActivity && !(activity instanceof BillingActivity)) {
                        NativeAdManager.showAd(activity, 3);
                    }
                    showOnResume = false;
                }
            }

            @Override
            public final void onActivityPaused(Activity activity) {
                tracker.activityCount--;
                if (tracker.activityCount == 0) {
                    pausedAt = SystemClock.elapsedRealtime();
                    // Removing the pending check first keeps one check queued at most, timed from
                    // the latest pause.
                    handler.removeCallbacks(backgroundCheck);
                    handler.postDelayed(backgroundCheck, 2 * 1000);
                }
            }

            @Override
            public final void onActivityStopped(Activity activity) {
            }

            @Override
            public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public final void onActivityDestroyed(Activity activity) {
            }
        });

        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // The time is stored first. If the app is in the background, the check below is
                // skipped, and the following resume sees this recent unlock.
                unlockTime = SystemClock.elapsedRealtime();
                if (tracker.activityCount > 0) {
                    // activityCount > 0 means onActivityResumed has already run, so
                    // currentActivity has been set.
                    Activity activity = tracker.currentActivity.get();
                    if (activity != null && activity instanceof GameActivity
                            && !(activity instanceof BillingActivity) && !adShowing) {
                        NativeAdManager.showAd(context, 3);
                        adShowing = false;
                    }
                    // The unlock is handled here while an activity is resumed, so it is cleared
                    // and cannot trigger again on a later resume.
                    unlockTime = 0;
                    showOnResume = false;
                }
            }
        }, new IntentFilter(Intent.ACTION_USER_PRESENT));

    }

    // Marks the app as gone to background if no activity was resumed within the delay.
    private Runnable backgroundCheck = new Runnable() {
        @Override
        public final void run() {
            // If a resume happened during the two-second delay, the app only switched activities
            // and nothing is armed.
            if (activityCount == 0) {
                showOnResume = true;
                adShowing = false;
            }
        }
    };


}
