package com.norrara.wordchoco.game.billing.checkout;

/**
 * Requests a started client may make once the store is ready.
 */
public interface BillingRequests {

    /** Uses up an owned purchase so it can be bought again; the result is null on success. */
    void consume(String purchaseToken, PurchaseCallback<Object> listener);
}
