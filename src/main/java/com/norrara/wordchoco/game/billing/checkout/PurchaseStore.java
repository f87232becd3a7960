package com.norrara.wordchoco.game.billing.checkout;

/**
 * Cache of store responses, so repeated inventory loads do not ask the service again.
 */
interface PurchaseStore {

    PurchaseStore.PurchaseValue getPurchase(PurchaseKey purchaseKey);

    void putPurchase(PurchaseKey purchaseKey, PurchaseValue purchaseValue);

    void removePurchase(PurchaseKey purchaseKey);

    void removePurchasesForRequest(int requestId);

    /** requestId is the kind of request (Billing.REQUEST_*), key what it asked for. */
    final class PurchaseKey {
        final int requestId;
        final String key;

        PurchaseKey(int requestId, String key) {
            this.requestId = requestId;
            this.key = key;
        }

        @Override public boolean equals(Object o) {
            if (!(o instanceof PurchaseKey)) return false;
            PurchaseKey other = (PurchaseKey) o;
            return requestId == other.requestId && key.equals(other.key);
        }

        @Override public int hashCode() {
            return 31 * requestId + key.hashCode();
        }
    }

    /** A stored response and the time (ms) after which it is stale. */
    final class PurchaseValue {
        final Object data;
        final long expiresAt;

        PurchaseValue(Object data, long expiresAt) {
            this.data = data;
            this.expiresAt = expiresAt;
        }
    }
}
