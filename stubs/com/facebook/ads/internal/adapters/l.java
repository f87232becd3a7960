// Stand-in for Audience Network's internal native-ad adapter (not served): the ad's body text, its images and
// its click URI (field "d", read by reflection).
package com.facebook.ads.internal.adapters;

import android.net.Uri;

import java.util.List;

public class l {
    private final String body;
    private final List<?> images;
    private final Uri d;

    public l(String body, List<?> images, Uri clickUri) {
        this.body = body;
        this.images = images;
        this.d = clickUri;
    }

    public String w() {
        return body;
    }

    public List<?> A() {
        return images;
    }
}
