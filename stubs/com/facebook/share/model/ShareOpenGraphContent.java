// Stand-in for the Facebook SDK's share model (not served): a shared Open Graph action.
package com.facebook.share.model;

import android.net.Uri;

import java.util.List;

public final class ShareOpenGraphContent extends ShareContent {
    private final ShareOpenGraphAction action;
    private final String previewPropertyName;

    public ShareOpenGraphContent(Uri contentUrl, List<String> peopleIds, String placeId, String ref,
                                 ShareOpenGraphAction action, String previewPropertyName) {
        super(contentUrl, peopleIds, placeId, ref);
        this.action = action;
        this.previewPropertyName = previewPropertyName;
    }

    public ShareOpenGraphAction getAction() {
        return action;
    }

    public String getPreviewPropertyName() {
        return previewPropertyName;
    }
}
