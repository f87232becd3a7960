package com.norrara.wordchoco.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.a.a.e;

import com.amplitude.api.AmplitudeClient;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.analytics.trackers.ConfigurableAmplitudeClient;
import com.norrara.wordchoco.analytics.trackers.EventTracker;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.taltevel.ads.internal.utils.AlarmConstants;
import com.taltevel.ads.internal.utils.PrefStore;

import org.bi.track.ConnectionReceiver;
import org.bi.track.client.TrackClient;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    public static TrackClient biClient() throws Exception {
        return (TrackClient) field(org.bi.track.AnalyticsTracker.getInstance(), "eventLogger");
    }

    public static TrackClient.Event lastBiEvent(String name) throws Exception {
        List<TrackClient.Event> events = biClient().getEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).name.equals(name)) return events.get(i);
        }
        return null;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void eventAndUserPropertiesReachEveryTracker() throws Exception {
        AmplitudeClient amplitude = (AmplitudeClient) field(EventTracker.getInstance(App.getInstance()), "client");
        int amplitudeCount = amplitude.getEvents().size();
        int biCount = biClient().getEvents().size();

        AnalyticsEvents.trackShareApp("com.example.friend", "Friend");

        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.startsWith("event event_share_app"));
        JSONObject sent = amplitude.getEvents().get(amplitudeCount);
        assertEquals("event_share_app", sent.getString("event_type"));
        assertEquals("com.example.friend", sent.getJSONObject("event_properties").getString("package"));
        TrackClient.Event bi = biClient().getEvents().get(biCount);
        assertEquals("event_share_app", bi.name);
        assertEquals("Friend", bi.properties.getString("name"));
        assertEquals(App.getInstance().getPackageName(), bi.properties.getString("packageName"));

        AnalyticsEvents.trackAttribution(Collections.singletonMap("campaign", "spring"));
        assertEquals("spring", amplitude.getUserProperties().getString("af_campaign"));
        assertTrue(biClient().getUserProperties().containsKey("userDimen"));
    }

    @Test
    public void startIdentifiesUserAndAlarmSendsActiveEventEvery12Hours() throws Exception {
        Context context = App.getInstance();
        // VirgoSDK.init (App.onCreate) ran e.startActiveTracking(): user identified, receiver enabled,
        // alarm set.
        assertEquals(context.getPackageName(), biClient().getUserProperties().get("packageName"));
        assertEquals(1, context.getPackageManager().queryBroadcastReceivers(
                new Intent(AlarmConstants.ALARM_ACTION).setClass(context, ConnectionReceiver.class), 0).size());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);

        PrefStore.getInstance(context).putLong("oem_last_active_time", System.currentTimeMillis() - 13 * 3600_000L);
        int count = biClient().getEvents().size();
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(count + 1, biClient().getEvents().size());
        TrackClient.Event active = lastBiEvent("active");
        assertEquals(context.getPackageName(), active.properties.getString("packageName"));

        // Within 12 hours the alarm sends nothing more.
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        e.trackActiveEvent();
        assertEquals(count + 1, biClient().getEvents().size());
    }

    @Test
    public void reportSchedulerReportsBuildConfigOncePerInterval() throws Exception {
        ConfigPreferences.getInstance().putLong2("latest_report_build_config_time", 0L);
        int count = biClient().getEvents().size();
        AnalyticsEvents.startReportScheduler(App.getInstance());
        for (int i = 0; i < 100 && ConfigPreferences.getInstance().getLongDefault("latest_report_build_config_time") == 0L; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        TrackClient.Event report = lastBiEvent("report_build_config");
        assertEquals("1.0.3906", report.properties.getString("version_name"));
        int after = biClient().getEvents().size();
        assertTrue(after > count);

        new ReportBuildConfigTask(App.getInstance()).run();
        assertEquals(after, biClient().getEvents().size());
    }

    @Test
    public void amplitudeClientTakesServerUrlAndDatabaseName() {
        ConfigurableAmplitudeClient client = new ConfigurableAmplitudeClient();
        client.initialize(App.getInstance(), "key");
        client.setServerUrl("http://127.0.0.1:1/");
        client.setDatabaseName("events2");
        assertEquals("http://127.0.0.1:1/", client.getServerUrl());
        assertEquals("events2", client.getDatabaseName());
    }
}
