// Stand-in for the Facebook SDK's share model (not served): what every shared content carries.
package com.facebook.share.model;

import android.net.Uri;

import java.util.List;

public abstract class ShareContent {
    private final Uri contentUrl;
    private final List<String> peopleIds;
    private final String placeId;
    private final String ref;

    protected ShareContent(Uri contentUrl, List<String> peopleIds, String placeId, String ref) {
        this.contentUrl = contentUrl;
        this.peopleIds = peopleIds;
        this.placeId = placeId;
        this.ref = ref;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public List<String> getPeopleIds() {
        return peopleIds;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getRef() {
        return ref;
    }
}
