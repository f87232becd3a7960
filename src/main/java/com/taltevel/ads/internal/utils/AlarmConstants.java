package com.taltevel.ads.internal.utils;

public final class AlarmConstants {
    /**
     * Action of the periodic alarm that wakes the BI tracker's ConnectionReceiver.
     */
    public static final String ALARM_ACTION = "com.taltevel.ads.action.TRACK_ALARM";

    private AlarmConstants() {
    }
}
