package com.norrara.wordchoco.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.analytics.AnalyticsTest;
import com.norrara.wordchoco.game.splash.SplashActivity;
import com.norrara.wordchoco.game.coin.GameDataProvider;

import org.bi.track.client.TrackClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static Intent message(String launchId) {
        return new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("on_notification_launch", launchId)
                .putExtra("gcm.notification.title", "Word Choco")
                .putExtra("gcm.notification.body", "New levels");
    }

    @Test
    public void messageInForegroundIsTracked() throws Exception {
        Robolectric.buildService(MessagingService.class, message("7")).create().startCommand(0, 1);
        assertEquals("7", AnalyticsTest.lastBiEvent("event_firebase_msg_foreground").properties.getString("messageID"));

        Robolectric.buildService(MessagingService.class, message("seven")).create().startCommand(0, 2);
        assertEquals("-1", AnalyticsTest.lastBiEvent("event_firebase_msg_foreground").properties.getString("messageID"));
    }

    @Test
    public void notificationInBackgroundOpensGameWithLaunchId() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                App.getInstance().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        process.uid = android.os.Process.myUid();
        ActivityManager am = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));

        Robolectric.buildService(MessagingService.class, message("12")).create().startCommand(0, 3);
        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());

        GameDataProvider.init(App.getInstance());
        Robolectric.buildActivity(SplashActivity.class, open).setup();
        assertEquals("12", AnalyticsTest.lastBiEvent("event_firebase_msg_open").properties.getString("messageID"));
    }

    @Test
    public void tokenRefreshIsHandled() {
        InstanceIDService service = Robolectric.buildService(InstanceIDService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
