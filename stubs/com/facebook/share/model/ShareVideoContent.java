// Stand-in for the Facebook SDK's share model (not served): a shared video.
package com.facebook.share.model;

import android.net.Uri;

import java.util.List;

public final class ShareVideoContent extends ShareContent {
    public ShareVideoContent(Uri contentUrl, List<String> peopleIds, String placeId, String ref) {
        super(contentUrl, peopleIds, placeId, ref);
    }
}
