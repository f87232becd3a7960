// Stand-in for the Facebook SDK's share model (not served): an Open Graph object and its values.
package com.facebook.share.model;

import java.util.Map;

public final class ShareOpenGraphObject extends ShareOpenGraphValueContainer {
    public ShareOpenGraphObject(Map<String, Object> values) {
        super(values);
    }
}
