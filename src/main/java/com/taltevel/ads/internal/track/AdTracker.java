package com.taltevel.ads.internal.track;

/**
 * The name some SDK files use for the tracker: it hands out TrackerHub.
 */
public final class AdTracker {
    private AdTracker() {
    }

    public static TrackerHub getInstance() {
        return TrackerHub.getInstance();
    }
}
