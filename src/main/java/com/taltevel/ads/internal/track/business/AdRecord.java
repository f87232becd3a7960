package com.taltevel.ads.internal.track.business;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A business record of the ad SDK, reported in the "adRecord" category. eventType is 1 for an
 * impression, 2 for a click, 3 for an install and 9 for a failed page load.
 */
public class AdRecord {
    public String eventType;
    public String pageId;
    public String policyId;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private long time = System.currentTimeMillis();

    public void setTimeCost(String timeCost) {
        fields.put("timeCost", timeCost);
    }

    public void setErrMsg(String errMsg) {
        fields.put("errMsg", errMsg);
    }

    public String getCategory() {
        return "adRecord";
    }

    /**
     * The record's non-null fields; "timeStamp" is the record's time in ms.
     */
    public Map<String, String> toHashMap() {
        Map<String, String> map = new HashMap<>();
        putIfSet(map, "eventType", eventType);
        putIfSet(map, "pageId", pageId);
        putIfSet(map, "policyId", policyId);
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            putIfSet(map, entry.getKey(), entry.getValue());
        }
        map.put("timeStamp", String.valueOf(time));
        return map;
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    @Override
    public String toString() {
        return toHashMap().toString();
    }

    /**
     * Impression and click records of a shown ad.
     */
    public static class Builder {
        private final AdRecord record = new AdRecord();

        public Builder pageId(String pageId) {
            record.pageId = pageId;
            return this;
        }

        public Builder withCurrentTime() {
            record.time = System.currentTimeMillis();
            return this;
        }

        public Builder time(long time) {
            record.time = time;
            return this;
        }

        public Builder configVersion(String configVersion) {
            record.fields.put("configVersion", configVersion);
            return this;
        }

        public Builder packageName(String packageName) {
            record.fields.put("packageName", packageName);
            return this;
        }

        public Builder adSource(String adSource) {
            record.fields.put("adSource", adSource);
            return this;
        }

        public Builder action(String action) {
            record.eventType = action;
            return this;
        }

        public Builder adType(String adType) {
            record.fields.put("adType", adType);
            return this;
        }

        public Builder fbPlacementId(String placementId) {
            record.fields.put("fbPlacementId", placementId);
            return this;
        }

        public Builder amPlacementId(String placementId) {
            record.fields.put("amPlacementId", placementId);
            return this;
        }

        public Builder offerId(String offerId) {
            record.fields.put("offerId", offerId);
            return this;
        }

        public Builder campaignId(long campaignId) {
            record.fields.put("campaignId", String.valueOf(campaignId));
            return this;
        }

        public AdRecord build() {
            return record;
        }
    }

    /**
     * Install records, built from the click that led to the install.
     */
    public static class AdRecordBuilder {
        private final AdRecord record = new AdRecord();

        public AdRecordBuilder setPolicyId(String policyId) {
            record.policyId = policyId;
            return this;
        }

        public AdRecordBuilder setPageId(String pageId) {
            record.pageId = pageId;
            return this;
        }

        public AdRecordBuilder setAdSource(String adSource) {
            record.fields.put("adSource", adSource);
            return this;
        }

        public AdRecordBuilder setRecordType(String recordType) {
            record.eventType = recordType;
            return this;
        }

        public AdRecordBuilder setPackageName(String packageName) {
            record.fields.put("packageName", packageName);
            return this;
        }

        public AdRecordBuilder setTime(long time) {
            record.time = time;
            return this;
        }

        public AdRecordBuilder setAdType(String adType) {
            record.fields.put("adType", adType);
            return this;
        }

        public AdRecordBuilder setUnitId(String unitId) {
            record.fields.put("amPlacementId", unitId);
            return this;
        }

        public AdRecordBuilder setPlacementId(String placementId) {
            record.fields.put("fbPlacementId", placementId);
            return this;
        }

        public AdRecordBuilder setAppId(String appId) {
            record.fields.put("appId", appId);
            return this;
        }

        public AdRecordBuilder setAppIdPs(String appIdPs) {
            record.fields.put("appIdPs", appIdPs);
            return this;
        }

        public AdRecordBuilder setReferrer(String referrer) {
            record.fields.put("referrer", referrer);
            return this;
        }

        public AdRecordBuilder setClickUrl(String clickUrl) {
            record.fields.put("clickUrl", clickUrl);
            return this;
        }

        public AdRecord build() {
            return record;
        }
    }
}
