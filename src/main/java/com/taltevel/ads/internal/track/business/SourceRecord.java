package com.taltevel.ads.internal.track.business;

import com.taltevel.ads.formats.VNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * A record of one network's ad: shown, failed to load, or expired in the cache.
 */
abstract class SourceRecord {
    private final Map<String, String> fields = new HashMap<>();

    SourceRecord(String event, int pageId, int source, String placementId) {
        fields.put("event", event);
        fields.put("pageId", String.valueOf(pageId));
        fields.put("adSource", String.valueOf(source));
        if (placementId != null) {
            fields.put("placementId", placementId);
        }
        fields.put("timeStamp", String.valueOf(System.currentTimeMillis()));
    }

    SourceRecord(String event, VNativeAd ad) {
        this(event, ad.getPageId(), ad.getAdSource(), ad.getPlacementId());
        if (ad.getPackageName() != null) {
            fields.put("packageName", ad.getPackageName());
        }
        if (ad.getTitle() != null) {
            fields.put("title", ad.getTitle());
        }
    }

    SourceRecord withError(int errorCode, long costMs) {
        fields.put("errorCode", String.valueOf(errorCode));
        fields.put("timeCost", String.valueOf(costMs));
        return this;
    }

    public abstract String getCategory();

    public Map<String, String> toHashMap() {
        return new HashMap<>(fields);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
