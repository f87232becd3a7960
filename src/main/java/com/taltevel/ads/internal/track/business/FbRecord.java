package com.taltevel.ads.internal.track.business;

import com.taltevel.ads.formats.VNativeAd;

/**
 * Records of Audience Network (source 3) ads, reported in the "fbRecord" category.
 */
public class FbRecord extends SourceRecord {

    private FbRecord(String event, VNativeAd ad) {
        super(event, ad);
    }

    private FbRecord(int pageId, int source, String placementId) {
        super("error", pageId, source, placementId);
    }

    public static FbRecord buildAdShowFbRecord(VNativeAd ad) {
        return new FbRecord("show", ad);
    }

    public static FbRecord buildAdErrorFbRecord(int pageId, int source, String placementId, int errorCode, long costMs) {
        FbRecord record = new FbRecord(pageId, source, placementId);
        record.withError(errorCode, costMs);
        return record;
    }

    public static FbRecord buildAdExpiredFbRecord(VNativeAd ad) {
        return new FbRecord("expired", ad);
    }

    @Override
    public String getCategory() {
        return "fbRecord";
    }
}
