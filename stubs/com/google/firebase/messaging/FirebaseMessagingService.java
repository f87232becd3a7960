// Stand-in for Firebase's FirebaseMessagingService (Firebase is not served): a service started with
// the messaging action turns the intent's string extras into a RemoteMessage for onMessageReceived.
// A message with a notification part ("gcm.notification.title"/"body") that arrives while the app is
// not in the foreground is shown in the tray instead; tapping it opens the app's launcher activity
// with the message's data as extras.
package com.google.firebase.messaging;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    public abstract void onMessageReceived(RemoteMessage message);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null && !key.startsWith(NOTIFICATION_PREFIX)) {
                        data.put(key, String.valueOf(value));
                    }
                }
            }
            String title = intent.getStringExtra(NOTIFICATION_PREFIX + "title");
            if (title != null && !inForeground()) {
                showNotification(title, intent.getStringExtra(NOTIFICATION_PREFIX + "body"), data, startId);
            } else {
                onMessageReceived(new RemoteMessage(data));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private static boolean inForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private void showNotification(String title, String body, Map<String, String> data, int id) {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null) {
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            launch.putExtra(entry.getKey(), entry.getValue());
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        manager.notify(id, new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, launch,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT))
                .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
