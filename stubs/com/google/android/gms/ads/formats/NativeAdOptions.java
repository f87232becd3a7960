// Stand-in for Google Mobile Ads' NativeAdOptions (not served): whether image assets come as URLs
// only instead of being downloaded with the ad. The stand-in downloads nothing either way.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
