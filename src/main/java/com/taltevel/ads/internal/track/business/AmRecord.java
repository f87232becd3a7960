package com.taltevel.ads.internal.track.business;

import com.taltevel.ads.formats.VNativeAd;

/**
 * Records of AdMob (sources 4, 10, 11, 12, 15) ads, reported in the "amRecord" category.
 */
public class AmRecord extends SourceRecord {

    private AmRecord(String event, VNativeAd ad) {
        super(event, ad);
    }

    private AmRecord(int pageId, int source, String placementId) {
        super("error", pageId, source, placementId);
    }

    public static AmRecord buildAdShowAmRecord(VNativeAd ad) {
        return new AmRecord("show", ad);
    }

    public static AmRecord buildAdErrorAmRecord(int pageId, int source, String placementId, int errorCode, long costMs) {
        AmRecord record = new AmRecord(pageId, source, placementId);
        record.withError(errorCode, costMs);
        return record;
    }

    public static AmRecord buildAdExpiredAmRecord(VNativeAd ad) {
        return new AmRecord("expired", ad);
    }

    @Override
    public String getCategory() {
        return "amRecord";
    }
}
