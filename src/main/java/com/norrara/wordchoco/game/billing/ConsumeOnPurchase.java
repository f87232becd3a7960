/*
 * A deferred consume step queued by BillingHelper.consumePurchase. When the checkout becomes
 * ready, it runs the base onReady and then consumes the stored purchase's token, passing the
 * listener given at construction to receive the outcome.
 */
package com.norrara.wordchoco.game.billing;

import com.norrara.wordchoco.game.billing.checkout.BillingClient;
import com.norrara.wordchoco.game.billing.checkout.BillingRequests;
import com.norrara.wordchoco.game.billing.checkout.Purchase;
import com.norrara.wordchoco.game.billing.checkout.PurchaseCallback;

final class ConsumeOnPurchase extends BillingClient.PurchaseCallbackBase {

    private Purchase purchase;

    private PurchaseCallback listener;

    ConsumeOnPurchase(Purchase purchase, PurchaseCallback listener) {
        super();
        this.purchase = purchase;
        this.listener = listener;
    }

    @Override
    public final void onReady(BillingRequests requests) {
        super.onReady(requests);
        requests.consume(purchase.token, listener);
    }

}
