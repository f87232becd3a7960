// Stand-in for the Facebook SDK's ShareInternalUtility (not served): photo URLs and Open Graph action JSON of a
// share call.
package com.facebook.share.internal;

import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphValueContainer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ShareInternalUtility {
    private ShareInternalUtility() {
    }

    public static List<String> getPhotoUrls(SharePhotoContent photoContent, UUID appCallId) {
        List<String> urls = new ArrayList<>();
        if (photoContent != null && photoContent.getPhotos() != null) {
            for (SharePhoto photo : photoContent.getPhotos()) {
                if (photo != null && photo.getImageUrl() != null) {
                    urls.add(photo.getImageUrl().toString());
                }
            }
        }
        return urls;
    }

    public static JSONObject toJSONObjectForCall(UUID callId, ShareOpenGraphContent content) throws JSONException {
        ShareOpenGraphAction action = content.getAction();
        return action == null ? null : toJSON(action);
    }

    private static JSONObject toJSON(ShareOpenGraphValueContainer container) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : container.keySet()) {
            Object value = container.get(key);
            json.put(key, value instanceof ShareOpenGraphValueContainer
                    ? toJSON((ShareOpenGraphValueContainer) value) : JSONObject.wrap(value));
        }
        return json;
    }
}
