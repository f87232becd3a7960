package com.norrara.wordchoco.analytics.trackers;

import android.content.Context;

import com.norrara.wordchoco.analytics.AnalyticsTracker;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends events and user properties to the product analytics client.
 */
public final class EventTracker implements AnalyticsTracker {

    private static EventTracker instance;
    private final ConfigurableAmplitudeClient client = new ConfigurableAmplitudeClient();

    private EventTracker(Context context) {
        client.initialize(context, "YOUR_API_KEY");
    }

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker(context);
        }
        return instance;
    }

    @Override
    public void logEvent(String name, Map<String, String> params) {
        client.logEvent(name, params != null ? new JSONObject(params) : null);
    }

    @Override
    public void setUserProperties(Map<String, String> properties) {
        if (properties != null) {
            client.setUserProperties(new JSONObject(properties));
        }
    }
}
