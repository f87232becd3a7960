// Stand-in for Google Mobile Ads' UnifiedNativeAd (not served): the assets the native adapter reads.
// The stand-in AdLoader never delivers one (it answers no fill).
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.List;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract Image getIcon();

    public abstract List<Image> getImages();

    public abstract static class Image {
        public abstract Uri getUri();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
