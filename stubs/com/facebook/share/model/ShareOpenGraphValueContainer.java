// Stand-in for the Facebook SDK's share model (not served): the named values of an Open Graph action or object.
package com.facebook.share.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class ShareOpenGraphValueContainer {
    private final Map<String, Object> values;

    protected ShareOpenGraphValueContainer(Map<String, Object> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public Set<String> keySet() {
        return Collections.unmodifiableSet(values.keySet());
    }
}
