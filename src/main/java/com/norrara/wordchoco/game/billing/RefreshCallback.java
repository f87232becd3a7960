/*
 * Once the checkout reconnected by RefreshTask is ready, queues BillingManager's queryRunnable on
 * the main handler, which runs refreshPurchases.
 */
package com.norrara.wordchoco.game.billing;

import com.norrara.wordchoco.game.billing.checkout.BillingClient;
import com.norrara.wordchoco.game.billing.checkout.BillingRequests;

final class RefreshCallback implements BillingClient.CheckoutListener {

    private RefreshTask outer;

    RefreshCallback(RefreshTask outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void onReady(BillingRequests requests) {
        // Removing any pending post first turns repeated readiness into one queued refresh.
        outer.manager.handler.removeCallbacks(outer.manager.queryRunnable);
        outer.manager.handler.post(outer.manager.queryRunnable);
    }

    @Override
    public final void onProductReady(BillingRequests requests, String product, boolean billingSupported) { }

}
