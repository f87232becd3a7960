/*
 * Receives a batch of purchases. BillingPresenter's implementations ignore null or empty batches.
 */
package com.norrara.wordchoco.game.billing.ui;

import com.norrara.wordchoco.game.billing.checkout.Purchase;

import java.util.List;

public interface BillingUpdateListener {
    void onPurchasesUpdated(List<Purchase> purchases);
}
