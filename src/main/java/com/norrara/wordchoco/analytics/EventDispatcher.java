/*
 * Fans each event and each user-property map out to every tracker in the registry, in registry
 * order, skipping null entries. init must be called first to create the registry; AnalyticsManager
 * does this in its constructor.
 */
package com.norrara.wordchoco.analytics;

import android.content.Context;

import java.util.Map;

public final class EventDispatcher {
    private TrackerRegistry registry;

    public final void init(Context context) {
        registry = new TrackerRegistry(context);
    }

    /**
     * Each tracker gets the same map instance, so a tracker that changes it would affect the
     * trackers after it.
     */
    public final void track(String str, Map<String, String> map) {
        for (AnalyticsTracker t : registry.getTrackers()) {
            if (t != null) {
                t.logEvent(str, map);
            }
        }
    }

    public final void start() {
        for (AnalyticsTracker t : registry.getTrackers()) {
        }
    }

    public final void stop() {
        for (AnalyticsTracker t : registry.getTrackers()) {
        }
    }

    public final void setUserProperties(Map<String, String> map) {
        for (AnalyticsTracker t : registry.getTrackers()) {
            if (t != null) {
                t.setUserProperties(map);
            }
        }
    }
}
