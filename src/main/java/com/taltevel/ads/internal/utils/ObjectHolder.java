package com.taltevel.ads.internal.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide objects handed from a caller to the activity it starts, by key.
 */
public final class ObjectHolder {
    private static final ObjectHolder instance = new ObjectHolder();
    private final Map<String, Object> objects = new HashMap<>();

    private ObjectHolder() {
    }

    public static ObjectHolder getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        objects.put(key, value);
    }

    public synchronized Object get(String key) {
        return objects.get(key);
    }

    public synchronized Object remove(String key) {
        return objects.remove(key);
    }
}
