package com.taltevel.ads.internal.track.business;

import com.taltevel.ads.formats.VNativeAd;

/**
 * Records of the offer server (source 7) ads, reported in the "afRecord" category.
 */
public class AfRecord extends SourceRecord {

    private AfRecord(String event, VNativeAd ad) {
        super(event, ad);
    }

    private AfRecord(int pageId, int source, String placementId) {
        super("error", pageId, source, placementId);
    }

    public static AfRecord buildAdShowAfRecord(VNativeAd ad) {
        return new AfRecord("show", ad);
    }

    public static AfRecord buildAdErrorAfRecord(int pageId, int source, String placementId, int errorCode, long costMs) {
        AfRecord record = new AfRecord(pageId, source, placementId);
        record.withError(errorCode, costMs);
        return record;
    }

    public static AfRecord buildAdExpiredAfRecord(VNativeAd ad) {
        return new AfRecord("expired", ad);
    }

    @Override
    public String getCategory() {
        return "afRecord";
    }
}
