/*
 * Forwards every generic event from the ad SDK's tracker, name and parameters unchanged, to the
 * app's analytics event tracking.
 */
package com.norrara.wordchoco.ad;

import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.taltevel.ads.Tracker;

import java.util.Map;

public final class AdEventTracker implements Tracker {

    @Override
    public final void logEvent(String name, Map<String, String> params) {
        AnalyticsEvents.trackEvent(name, params);
    }

    @Override
    public final void logBusinessAd(String placementID, Map<String, String> params) {

    }

}
