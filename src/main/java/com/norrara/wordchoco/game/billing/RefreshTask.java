/*
 * Starts the checkout if needed, then forces a fresh connection and waits for readiness through
 * RefreshCallback, which triggers refreshPurchases.
 */
package com.norrara.wordchoco.game.billing;

final class RefreshTask implements Runnable {

    final BillingManager manager;

    RefreshTask(BillingManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.manager.initCheckout();

        this.manager.checkout.disconnect();
        this.manager.checkout.connect();

        manager.checkout.whenReady(new RefreshCallback(this));
    }

}
