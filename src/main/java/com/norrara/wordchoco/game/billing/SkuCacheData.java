/*
 * Holds the SKU catalogue kept by SkuCache; fastjson serializes it under the keys "skus" and
 * "checkKey", and it is stored in the "bsi" preference.
 */
package com.norrara.wordchoco.game.billing;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Map;

public class SkuCacheData {
    @JSONField(name = "skus")
    public Map<String, SkuItem> skus;

    @JSONField(name = "checkKey")
    public String checkKey;

    public SkuCacheData() {
        this.skus = new HashMap<>();
    }

    public final String toJsonString() {
        String json = null;
        try {
            // Any Throwable gives null, and saveToCache then stores nothing.
            json = JSON.toJSONString(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }
}
