// Stand-in for the Facebook SDK's share model (not served): an Open Graph action and its values.
package com.facebook.share.model;

import java.util.Map;

public final class ShareOpenGraphAction extends ShareOpenGraphValueContainer {
    public ShareOpenGraphAction(Map<String, Object> values) {
        super(values);
    }
}
