// Stand-in for the Facebook SDK's share model (not served): a shared link.
package com.facebook.share.model;

import android.net.Uri;

import java.util.List;

public final class ShareLinkContent extends ShareContent {
    private final String contentTitle;
    private final String contentDescription;
    private final Uri imageUrl;

    public ShareLinkContent(Uri contentUrl, List<String> peopleIds, String placeId, String ref,
                            String contentTitle, String contentDescription, Uri imageUrl) {
        super(contentUrl, peopleIds, placeId, ref);
        this.contentTitle = contentTitle;
        this.contentDescription = contentDescription;
        this.imageUrl = imageUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }
}
