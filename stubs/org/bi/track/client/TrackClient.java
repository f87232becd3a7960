// Stand-in for the BI analytics vendor's client (not served): nothing is sent anywhere; the client
// keeps its settings, the events logged and the user's properties, so a run can read them back.
package org.bi.track.client;

import android.content.Context;
import android.content.SharedPreferences;

import org.bi.track.api.UserProperties;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TrackClient {

    /** One logged event: its name and properties. */
    public static final class Event {
        public final String name;
        public final JSONObject properties;
        public final long time;

        Event(String name, JSONObject properties, long time) {
            this.name = name;
            this.properties = properties;
            this.time = time;
        }
    }

    private String apiKey;
    private String deviceId;
    private String userId;
    private String eventsConfig;
    private boolean trackSessionEvents;
    private boolean flushEventsOnClose;
    private final List<Event> events = new ArrayList<>();
    private final Map<String, Object> userProperties = new LinkedHashMap<>();

    public TrackClient initialize(Context context, String apiKey) {
        this.apiKey = apiKey;
        if (context != null) {
            // The device id is made once per install and kept in the client's own preferences.
            SharedPreferences prefs = context.getSharedPreferences("bi_track_client", Context.MODE_PRIVATE);
            deviceId = prefs.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", deviceId).apply();
            }
        }
        return this;
    }

    public TrackClient trackSessionEvents(boolean track) {
        this.trackSessionEvents = track;
        return this;
    }

    public TrackClient setFlushEventsOnClose(boolean flush) {
        this.flushEventsOnClose = flush;
        return this;
    }

    public TrackClient setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void applyEventsConfig(String json) {
        this.eventsConfig = json;
    }

    public synchronized void logEvent(String eventType, JSONObject properties) {
        events.add(new Event(eventType, properties, System.currentTimeMillis()));
    }

    public synchronized void identify(UserProperties properties) {
        for (Map.Entry<String, Object> e : properties.getSetOnce().entrySet()) {
            if (!userProperties.containsKey(e.getKey())) {
                userProperties.put(e.getKey(), e.getValue());
            }
        }
        userProperties.putAll(properties.getSet());
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getEventsConfig() {
        return eventsConfig;
    }

    public synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public synchronized Map<String, Object> getUserProperties() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(userProperties));
    }
}
