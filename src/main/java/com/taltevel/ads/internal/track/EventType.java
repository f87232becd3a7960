package com.taltevel.ads.internal.track;

/**
 * Names of the SDK's analytics events (the close event is named "event_ad_close" where it is sent).
 */
public final class EventType {
    public static final String EVENT_AD_CLICK = "event_ad_click";
    public static final String EVENT_AD_IMPRESSION = "event_ad_impression";
    public static final String EVENT_AD_LOAD = "event_ad_load";
    public static final String EVENT_AD_SOURCE_LOAD = "event_ad_source_load";

    private EventType() {
    }
}
