/*
 * Keeps purchase records in a plain HashMap keyed by PurchaseKey, so entries live only as long as
 * this store object and nothing here synchronizes access to the map.
 */
package com.norrara.wordchoco.game.billing.checkout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class InMemoryPurchaseStore implements PurchaseStore {
    private final Map<PurchaseKey, PurchaseValue> purchases = new HashMap<>();
    /**
     * Returns null when no entry exists for the key.
     */
    @Override public final PurchaseStore.PurchaseValue getPurchase(PurchaseKey purchaseKey) {
        return purchases.get(purchaseKey);
    }
    @Override public final void putPurchase(PurchaseKey purchaseKey, PurchaseValue purchaseRequest) {
        // An equal key replaces the earlier value, so each key holds at most one purchase.
        purchases.put(purchaseKey, purchaseRequest);
    }

    @Override public final void removePurchase(PurchaseKey purchaseKey) {
        purchases.remove(purchaseKey);
    }

    @Override public final void removePurchasesForRequest(int requestId) {
        // Goes through the entry iterator and removes with it.removed, because removing from the
        // map directly during the loop would throw ConcurrentModificationException.
        Iterator<Map.Entry<PurchaseKey,PurchaseValue>> it = purchases.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<PurchaseKey,PurchaseValue> entry = it.next();
            if (entry.getKey().requestId == requestId) {
                it.remove();
            }
        }
    }
}
