/*
 * Handles incoming Firebase data messages by looking for an on_notification_launch entry, parsing
 * its value into the shared static launchId, and reporting that id to analytics. On the test
 * channel it also shows the id in a toast.
 */
package com.norrara.wordchoco.notification;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.utils.DeviceInfo;

public class MessagingService extends FirebaseMessagingService {


    /**
     * Package-visible and shared across messages; -1 means no launch id was parsed.
     */
    static int launchId = -1;

    @Override
    public final void onMessageReceived(final RemoteMessage message) {
        if (message.getData() == null) {
            return;
        }
        // Reset for every message that has data, so a message without the key leaves -1 and
        // nothing is tracked.
        launchId = -1;
        try {
            for (String key : message.getData().keySet()) {
                if (TextUtils.equals(key, "on_notification_launch")) {
                    try {
                        // A non-numeric value such as "abc" throws, and the exception is
                        // swallowed, so launchId stays -1 and is still tracked; "7" gives 7.
                        launchId = Integer.valueOf(message.getData().get(key));
                    } catch (Exception ignore) {
                    }
                    // Shows the received launch id on screen when the check passes
                    if (DeviceInfo.isTestChannel()) {
                        // Posted to the main looper so the toast is built on the UI thread,
                        // whatever thread delivers the message.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(App.getInstance(), "onMessageReceived:" + launchId, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    AnalyticsEvents.trackFirebaseMsgForeground(launchId);
                    // Stops at the first matching key; any exception in the loop is caught and
                    // ignored.
                    return;
                }
            }
        } catch (Exception ignore) {
        }
    }
}
