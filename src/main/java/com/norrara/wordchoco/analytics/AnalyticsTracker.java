package com.norrara.wordchoco.analytics;

import java.util.Map;

/**
 * One destination of the game's analytics events.
 */
public interface AnalyticsTracker {

    void logEvent(String name, Map<String, String> params);

    /**
     * @param properties the user's properties; may be null.
     */
    void setUserProperties(Map<String, String> properties);
}
