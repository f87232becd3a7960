/*
 * Builds event parameters fluently: put skips empty keys and null values, putAll copies any
 * non-null map unfiltered, and both return this for chaining.
 */
package com.taltevel.ads.internal.track;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class EventParams {
    private HashMap<String, Object> params;

    public EventParams() {
        this.params = new HashMap();
    }

    public final EventParams put(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            this.params.put(key, value);
        }

        return this;
    }

    public final EventParams putAll(Map<String, ?> map) {
        if (map != null) {
            this.params.putAll(map);
        }

        return this;
    }

    public final Map<String, Object> toMap() {
        // Returns a new map, so callers can change it without touching these params.
        return new HashMap(this.params);
    }

    public final JSONObject toJson() {
        return new JSONObject(this.params);
    }
}
