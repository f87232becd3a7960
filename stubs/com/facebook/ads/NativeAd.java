// Stand-in for Audience Network's NativeAd (not served). It has no creatives to hand out, so a load
// answers no fill; its assets stay empty. The loaded ad's adapter sits in the field "a", which
// e.java reads by reflection.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.internal.adapters.l;

import java.util.EnumSet;

public class NativeAd implements Ad {
    private l a;
    private AdListener adListener;
    private boolean destroyed;
    // The assets of a loaded ad; the stand-in never loads one, so they stay null.
    private String title;
    private String subtitle;
    private String body;
    private String callToAction;
    private Image icon;
    private Image coverImage;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        loadAd(EnumSet.noneOf(MediaCacheFlag.class));
    }

    public void loadAd(EnumSet<MediaCacheFlag> mediaCacheFlags) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdSubtitle() {
        return subtitle;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Image getAdIcon() {
        return icon;
    }

    public Image getAdCoverImage() {
        return coverImage;
    }

    /** No view is ever registered for interaction with an ad that never loads: nothing to undo. */
    public void unregisterView() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }

    public enum MediaCacheFlag {
        ICON, IMAGE;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
