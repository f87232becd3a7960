package com.norrara.wordchoco.game.billing.checkout;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the store knows about the user: owned purchases and product details, per product type.
 * BillingClient.loadInventory fills it.
 */
public final class Inventory {

    private Inventory() {
    }

    /** What to load: all owned purchases and/or details of the listed products. */
    public static final class QueryBuilder {
        boolean allPurchases;
        final Map<String, List<String>> skus = new HashMap<>();

        public static QueryBuilder create() {
            return new QueryBuilder();
        }

        public QueryBuilder loadAllPurchases() {
            allPurchases = true;
            return this;
        }

        public QueryBuilder loadSkus(String skuType, List<String> productIds) {
            List<String> ids = skus.get(skuType);
            if (ids == null) {
                ids = new ArrayList<>();
                skus.put(skuType, ids);
            }
            if (productIds != null) {
                ids.addAll(productIds);
            }
            return this;
        }
    }

    /** Called on the main thread, also when loading failed (then with empty batches). */
    public interface QueryCallback {
        void onLoaded(Inventory.PurchaseResult result);
    }

    /** One batch for every type of SkuTypes.ALL, empty until filled. */
    public static class PurchaseResult implements Iterable<Inventory.PurchaseBatch> {
        private final Map<String, PurchaseBatch> batches = new LinkedHashMap<>();

        public PurchaseResult() {
            for (String type : SkuTypes.ALL) {
                batches.put(type, new PurchaseBatch(type));
            }
        }

        public PurchaseBatch get(String skuType) {
            return batches.get(skuType);
        }

        public int size() {
            return batches.size();
        }

        @Override public Iterator<PurchaseBatch> iterator() {
            return Collections.unmodifiableCollection(batches.values()).iterator();
        }
    }

    public static class PurchaseBatch {
        public final String type;
        final List<Purchase> purchases = new ArrayList<>();
        final List<SkuDetails> skus = new ArrayList<>();

        PurchaseBatch(String type) {
            this.type = type;
        }

        public List<Purchase> getPurchases() {
            return Collections.unmodifiableList(purchases);
        }

        public List<SkuDetails> getSkus() {
            return Collections.unmodifiableList(skus);
        }

        /** The newest purchase of the product in that state, or null. */
        public Purchase getPurchaseInState(String productId, Purchase.PurchaseState state) {
            Purchase found = null;
            for (Purchase p : purchases) {
                if (TextUtils.equals(p.sku, productId) && p.state == state && (found == null || p.time > found.time)) {
                    found = p;
                }
            }
            return found;
        }

        public SkuDetails getSkuDetails(String productId) {
            for (SkuDetails details : skus) {
                if (TextUtils.equals(details.id.productId, productId)) {
                    return details;
                }
            }
            return null;
        }
    }
}
