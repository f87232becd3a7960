/*
 * Preference keys in EventStore, all under "ad_events.", for the uploader's stored field names and
 * last event id.
 */
package com.taltevel.ads.internal.track.event;

public final class TrackKeys {
    private static String namespace = "ad_events";
    public static final String timeStampKey = namespace + ".adTimeStamp";
    public static final String expireKey = namespace + ".adExpire";
    public static final String lastEventIdKey = namespace + ".lastAdEventId";
}
