// Stand-in for the Facebook SDK's share model (not served): shared photos.
package com.facebook.share.model;

import android.net.Uri;

import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    public SharePhotoContent(Uri contentUrl, List<String> peopleIds, String placeId, String ref,
                             List<SharePhoto> photos) {
        super(contentUrl, peopleIds, placeId, ref);
        this.photos = photos;
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }
}
