/*
 * Keeps the SKU catalogue in memory, keyed by product id, and mirrors it as JSON in the "bsi"
 * preference. On first use it loads that JSON, or seeds it from billing_skus_default.json when the
 * preference is empty. applyResult replaces the catalogue with fresh SKU lists and carries over
 * cached prices, and applyPurchases overwrites prices with the store's SkuDetails. Each of these
 * updates is saved through saveToCache, and buildSkuResult splits the catalogue into in-app and
 * subscription lists.
 */
package com.norrara.wordchoco.game.billing;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.billing.checkout.Inventory;
import com.norrara.wordchoco.game.billing.checkout.SkuDetails;
import com.norrara.wordchoco.utils.ConfigPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuCache {
    private static SkuCache instance;

    private SkuCacheData skuData;

    private SkuCache() {
        skuData = new SkuCacheData();
        String json = ConfigPreferences.getInstance().getStringDefault("bsi");
        if (TextUtils.isEmpty(json)) {
            // The seeded text is stored so that later starts read it from the preference.
            json = android.support.constraint.a.a.e.readAssetText(App.getInstance(), "billing_skus_default.json");
            if (!TextUtils.isEmpty(json)) {
                ConfigPreferences.getInstance().putString2("bsi", json);
            }
        }

        if (!TextUtils.isEmpty(json)) {
            SkuCacheData temp = null;
            try {
                temp = JSON.parseObject(json, SkuCacheData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure keeps the empty defaults; a null skus also keeps the empty map, so
            // later lookups need no null check.
            if (temp != null) {
                skuData.checkKey = temp.checkKey;
                if (temp.skus != null) skuData.skus = temp.skus;
            }
        }
    }

    public static SkuCache getInstance() {
        if (instance == null) {
            synchronized (SkuCache.class) {
                if (instance == null) {
                    instance = new SkuCache();
                }
            }
        }
        return instance;
    }

    /**
     * The lists hold the cached SkuItem objects themselves, so editing them changes the cache
     * without saving it.
     */
    public final SkuResult buildSkuResult() {
        SkuResult sr =  new SkuResult();
        sr.checkKey = skuData.checkKey;
        sr.inAppSkus.addAll(getSkusByType("inapp"));
        sr.subSkus.addAll(getSkusByType("subs"));
        return sr;
    }

    /**
     * Matches type exactly, so an item with a null type appears in neither list.
     */
    private List<SkuItem> getSkusByType(String skuType) {
        List<SkuItem> result = new ArrayList<>();
        if (this.skuData.skus != null && this.skuData.skus.size() > 0) {
            for (SkuItem si : this.skuData.skus.values()) {
                if (si != null && TextUtils.equals(si.getType(), skuType)) {
                    result.add(si);
                }
            }
        }
        return result;
    }

    public final List<SkuItem> getInAppSkus() {
        return getSkusByType("inapp");
    }

    private void saveToCache() {
        String json = skuData.toJsonString();
        if (!TextUtils.isEmpty(json)) {
            ConfigPreferences.getInstance().putString2("bsi", json);
        }
    }

    /**
     * Subscriptions go in first and in-app items second, so an id found in both keeps the in-app
     * entry. When the result has at least one item, the whole catalogue is replaced and ids
     * missing from skuResult are dropped; an empty or null result leaves the items and checkKey
     * untouched.
     */
    final void applyResult(SkuResult skuResult) {
        if (skuResult == null) return;
        Map<String, SkuItem> temp = new HashMap<>();
        temp.putAll(mergeWithCachedPrices(skuResult.subSkus));
        temp.putAll(mergeWithCachedPrices(skuResult.inAppSkus));
        if (temp.size() > 0) {
            skuData.checkKey = skuResult.checkKey;
            skuData.skus.clear();
            skuData.skus.putAll(temp);
            saveToCache();
        }
    }

    final SkuResult refreshWithResult(SkuResult skuResult) {
        applyResult(skuResult);
        return buildSkuResult();
    }

    /**
     * Each incoming item copies price, currency, micros and total price from the cached entry with
     * the same id; for new ids mergePrice receives null, so they keep their own values.
     */
    private Map<String, SkuItem> mergeWithCachedPrices(List<SkuItem> skuItems) {
        Map<String, SkuItem> skuMap = new HashMap<>();
        if (skuItems != null && skuItems.size() > 0) {
            for (SkuItem si : skuItems) {
                SkuItem cache = skuData.skus.get(si.getProductId());
                si.mergePrice(cache);
                skuMap.put(si.getProductId(), si);
            }
        }
        return skuMap;
    }

    /**
     * Only ids already in the catalogue are updated. The cache is saved whenever the result has
     * any batch, even if no id matched.
     */
    public final void applyPurchases(Inventory.PurchaseResult pr) {
        if (pr.size() > 0) {
            for (Inventory.PurchaseBatch pb : pr) {
                if (pb.getSkus().size() > 0) {
                    for (SkuDetails sd : pb.getSkus()) {
                        SkuItem item = skuData.skus.get(sd.id.productId);
                        if (item != null) { item.mergePrice(sd); }
                    }
                }
            }
            saveToCache();
        }
    }
}
