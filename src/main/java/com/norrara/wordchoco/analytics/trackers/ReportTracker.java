package com.norrara.wordchoco.analytics.trackers;

import android.content.Context;

import com.norrara.wordchoco.analytics.AnalyticsTracker;
import com.taltevel.ads.VirgoSDK;

import java.util.Map;

/**
 * Reports events to the BI tracker of the ad SDK, once the SDK holds the app's context.
 */
public final class ReportTracker implements AnalyticsTracker {

    private static ReportTracker instance;

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ReportTracker();
        }
        return instance;
    }

    @Override
    public void logEvent(String name, Map<String, String> params) {
        if (VirgoSDK.getAppContext() != null) {
            org.bi.track.AnalyticsTracker.getInstance().trackEvent(name, params);
        }
    }

    /**
     * The BI client takes the user's properties only as a whole: a change identifies the user again.
     */
    @Override
    public void setUserProperties(Map<String, String> properties) {
        if (properties != null && VirgoSDK.getAppContext() != null) {
            org.bi.track.AnalyticsTracker.getInstance().identifyUser();
        }
    }
}
