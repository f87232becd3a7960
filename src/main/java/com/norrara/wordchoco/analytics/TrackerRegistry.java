/*
 * Builds the fixed list of trackers that EventDispatcher iterates: log, event and report trackers,
 * each taken from its own getInstance.
 */
package com.norrara.wordchoco.analytics;

import android.content.Context;

import com.norrara.wordchoco.analytics.trackers.EventTracker;
import com.norrara.wordchoco.analytics.trackers.LogTracker;
import com.norrara.wordchoco.analytics.trackers.ReportTracker;

import java.util.ArrayList;
import java.util.List;

public final class TrackerRegistry {
    private List<AnalyticsTracker> trackers = new ArrayList<>();

    /**
     * The list order sets the order in which events reach the trackers.
     */
    TrackerRegistry(Context context) {
        trackers.add(LogTracker.getInstance(context));
        trackers.add(EventTracker.getInstance(context));
        trackers.add(ReportTracker.getInstance(context));
    }

    /**
     * Returns the live list rather than a copy, so any change a caller makes to it changes later
     * dispatches.
     */
    public final List<AnalyticsTracker> getTrackers() {
        return trackers;
    }
}
