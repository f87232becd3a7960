/*
 * Hands the owned purchases from BillingManager.restorePurchases to a BillingUpdateListener. Only
 * purchases accepted by getPurchasesByType are included. Subscriptions are used only when no
 * in-app purchase qualifies, and the listener gets an empty list when neither type has one.
 */
package com.norrara.wordchoco.game.billing;

import com.norrara.wordchoco.game.billing.checkout.Inventory;
import com.norrara.wordchoco.game.billing.checkout.Purchase;
import com.norrara.wordchoco.game.billing.ui.BillingUpdateListener;

import java.util.List;

final class PurchaseListCallback implements Inventory.QueryCallback {

    private BillingUpdateListener listener;

    PurchaseListCallback(BillingUpdateListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void onLoaded(Inventory.PurchaseResult result) {
        // In-app purchases first, subscriptions if there are none.
        List<Purchase> purchases = BillingManager.getPurchasesByType(result, "inapp");
        if (purchases.size() == 0) {
            purchases = BillingManager.getPurchasesByType(result, "subs");
        }
        listener.onPurchasesUpdated(purchases);
    }

}
