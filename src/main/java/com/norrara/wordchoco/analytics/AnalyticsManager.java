/*
 * Holds the single process-wide entry point for analytics and forwards each track, user-property,
 * start and stop call to its EventDispatcher. The first Context passed to getInstance builds the
 * dispatcher's tracker list; later contexts are ignored.
 */
package com.norrara.wordchoco.analytics;

import android.content.Context;

import java.util.Map;

public final class AnalyticsManager {
    private static AnalyticsManager instance;
    private final EventDispatcher dispatcher = new EventDispatcher();
    private Context context;

    private AnalyticsManager(Context context) {
        this.context = context;
        // init must run before any forwarding call, because the dispatcher's registry is created
        // there.
        this.dispatcher.init(this.context);
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager(context);
        }
        return instance;
    }

    public final void track(String eventName, Map<String, String> params) {
        this.dispatcher.track(eventName, params);
    }

    public final void setUserProperties(Map<String, String> params) {
        this.dispatcher.setUserProperties(params);
    }

    public final void start() {
        this.dispatcher.start();
    }

    public final void stop() {
        this.dispatcher.stop();
    }
}
