package com.taltevel.ads;

import java.util.Map;

/**
 * Receives the SDK's analytics events and its business ad records.
 */
public interface Tracker {
    void logEvent(String eventName, Map<String, String> params);

    void logBusinessAd(String category, Map<String, String> params);
}
