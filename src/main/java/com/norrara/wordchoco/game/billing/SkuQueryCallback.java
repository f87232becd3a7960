/*
 * Handles the SKU-details query from refreshPurchases: it folds store prices into SkuCache, then
 * clears skuQueryRunning so that the next refresh can query again.
 */
package com.norrara.wordchoco.game.billing;

import com.norrara.wordchoco.game.billing.checkout.Inventory;

final class SkuQueryCallback implements Inventory.QueryCallback {

    private BillingManager manager;

    SkuQueryCallback(BillingManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onLoaded(Inventory.PurchaseResult result) {
        SkuCache.getInstance().applyPurchases(result);
        manager.skuQueryRunning.set(false);
    }

}
