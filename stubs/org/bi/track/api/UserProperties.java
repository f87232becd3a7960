// Stand-in for the BI analytics client's user-properties builder (vendor library, not served):
// keeps the properties to set and those to set only once.
package org.bi.track.api;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UserProperties {

    private final Map<String, Object> set = new LinkedHashMap<>();
    private final Map<String, Object> setOnce = new LinkedHashMap<>();

    public UserProperties set(String key, Object value) {
        set.put(key, value);
        return this;
    }

    public UserProperties setOnce(String key, Object value) {
        setOnce.put(key, value);
        return this;
    }

    public Map<String, Object> getSet() {
        return set;
    }

    public Map<String, Object> getSetOnce() {
        return setOnce;
    }
}
