/*
 * Two ad kinds, each with a string returned by toString and an integer that VNativeAd writes into
 * its business records as the ad type.
 */
package com.taltevel.ads.formats;

public enum AdType {
    AppInstall("app", 1),
    Content("content", 2)
    ;
    private final String adType;
    /**
     * Separate from Enum.ordinal(): AppInstall returns 1 from getOrdinal but 0 from ordinal().
     */
    private final int ordinal;

    AdType(String adType, Integer townhallId) {
        this.adType = adType;
        this.ordinal = townhallId;
    }
    @Override
    public final String toString() {
        return this.adType;
    }
    public final int getOrdinal() {
        return this.ordinal;
    }

}
