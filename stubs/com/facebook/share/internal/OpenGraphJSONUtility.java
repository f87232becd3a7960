// Stand-in for the Facebook SDK's OpenGraphJSONUtility (not served): only its photo converter type is used.
package com.facebook.share.internal;

import com.facebook.share.model.SharePhoto;

import org.json.JSONObject;

public final class OpenGraphJSONUtility {
    private OpenGraphJSONUtility() {
    }

    public interface PhotoJSONProcessor {
        JSONObject toJSONObject(SharePhoto photo);
    }
}
