/*
 * Turns the result of the purchase query in refreshPurchases into the "bpras" preference that
 * NoAdsStatus reads: 2 when a qualifying purchase has the exact sku "no_ads", and 1 otherwise.
 */
package com.norrara.wordchoco.game.billing;

import com.norrara.wordchoco.game.billing.checkout.Inventory;
import com.norrara.wordchoco.game.billing.checkout.Purchase;
import com.norrara.wordchoco.utils.ConfigPreferences;

import java.util.ArrayList;
import java.util.List;

final class QueryPurchasesCallback implements Inventory.QueryCallback {

    private BillingManager manager;

    QueryPurchasesCallback(BillingManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onLoaded(Inventory.PurchaseResult pr) {

        // Cleared first, so a later refreshPurchases can start a new purchase query.
        manager.purchaseQueryRunning.set(false);

        // In-app purchases first, subscriptions if there are none.
        List<Purchase> purchases = BillingManager.getPurchasesByType(pr, "inapp");
        if (purchases.size() == 0) {
            purchases = BillingManager.getPurchasesByType(pr, "subs");
        }

        List<String> purchaseList = new ArrayList<>();
        if (purchases.size() > 0) {
            for (Purchase p : purchases) {
                purchaseList.add(p.sku);
            }
        }

        // Only an exact match counts. If in-app purchases hold only "gold_100" and subscriptions
        // hold "no_ads", the in-app list is not empty, subscriptions are never checked, and
        // "bpras" becomes 1; a "noadstest" purchase also gives 1.
        if (purchaseList.contains("no_ads")) {
            ConfigPreferences.getInstance().putInt2("bpras", 2);
        } else {
            ConfigPreferences.getInstance().putInt2("bpras", 1);
        }
    }

}
