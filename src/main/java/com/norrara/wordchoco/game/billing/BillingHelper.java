/*
 * Wraps a checkout client tied to one activity and built from the app-wide billing checkout, and
 * formats store prices for display. registerListener starts the client once. queryPurchases,
 * purchaseItem and consumePurchase then send requests through it, and handleActivityResult passes
 * activity results to it. reset stops the client so that a later registerListener can start it
 * again. The static helpers turn micro-unit amounts into currency text in the device locale, and
 * fall back to stored text when they cannot.
 */
package com.norrara.wordchoco.game.billing;

import android.app.Activity;
import android.content.Intent;

import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.billing.checkout.BillingClient;
import com.norrara.wordchoco.game.billing.checkout.CheckoutClient;
import com.norrara.wordchoco.game.billing.checkout.Inventory;
import com.norrara.wordchoco.game.billing.checkout.Purchase;
import com.norrara.wordchoco.game.billing.checkout.PurchaseCallback;
import com.norrara.wordchoco.game.billing.checkout.SkuDetails;
import com.norrara.wordchoco.game.billing.checkout.SkuTypes;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BillingHelper {

    private CheckoutClient checkout;

    /**
     * True until registerListener starts the checkout, and true again after reset; isReady is
     * false while it is set.
     */
    private boolean listenerPending = true;

    public BillingHelper(Activity ac) {
        checkout = BillingClient.forActivity(ac, App.getInstance().getBillingCheckout());
    }

    /**
     * Uses the device locale with at least two decimals, then sets the currency by its ISO code;
     * an unknown or null code makes Currency.getInstance throw.
     */
    private static NumberFormat getCurrencyFormat(String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setMinimumFractionDigits(2);
        format.setCurrency(Currency.getInstance(currencyCode));
        return format;
    }

    /**
     * Divides micros by one million: 990000 micros in USD becomes 0.99, shown as $0.99 under an
     * en-US locale. A zero or negative amount returns the store's displayPrice text unchanged.
     */
    public static String getPriceText(SkuDetails details) {
        long priceMicros = details.price.amountMicros;
        if (priceMicros <= 0) return details.displayPrice;
        NumberFormat format = getCurrencyFormat(details.price.currency);
        return format.format(priceMicros / 1000000.0f);
    }

    /**
     * Rebuilds the price before discount. A discount of 0.2 gives a factor of 0.8, so 3,990,000
     * micros becomes 4.9875, shown as about 4.99. A discount of 1 or more leaves a factor of 0 or
     * less and returns the plain price text. A negative discount is capped to a factor of 1. Any
     * exception also falls back to getPrice().
     */
    public static String getDisplayPrice(SkuItem skuItem) {
        String price;
        try {
            Float discount = Math.min(1.0f, 1 - skuItem.getDiscount());
            if (discount <= 0) {
                return skuItem.getPrice();
            }

            // Price before the discount
            float fullPrice = skuItem.getPriceMicros() / 1000000.0f / discount;
            NumberFormat format = getCurrencyFormat(skuItem.getCurrency());
            price = format.format(fullPrice);
        } catch (Exception e) {
            e.printStackTrace();
            price = skuItem.getPrice();
        }
        return price;
    }

    /**
     * Only the first call after construction or reset starts the checkout with cl; later listeners
     * are ignored until reset.
     */
    public final void registerListener(BillingClient.CheckoutListener cl) {
        if (listenerPending) {
            checkout.start(cl);
            listenerPending = false;
        }
    }

    /**
     * skus maps a SKU type to product ids, and types not in SkuTypes.ALL are dropped; owned
     * purchases are always requested. A throwing loadInventory is only logged.
     */
    public final void queryPurchases(Inventory.QueryCallback qc, Map<String, List<String>> skus) {
        Inventory.QueryBuilder qb = Inventory.QueryBuilder.create();
        qb.loadAllPurchases();
        for (String skuType : skus.keySet()) {
            if (SkuTypes.ALL.contains(skuType)) {
                qb.loadSkus(skuType, skus.get(skuType));
            }
        }
        try {
            checkout.loadInventory(qb, qc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reset() {
        if (checkout != null) {
            checkout.stop();
        }
        listenerPending = true;
    }

    public final void purchaseItem(SkuItem sk, PurchaseCallback<Purchase> cb) {
        if (sk != null) {
            try {
                checkout.startPurchaseFlow(sk.getType(), sk.getProductId(), sk.getPayLoad(), cb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The consume waits for checkout readiness; a null purchase does nothing and cb is not called.
     */
    public final void consumePurchase(Purchase p, PurchaseCallback<Object> cb) {
        if (p != null) {
            checkout.whenReady(new ConsumeOnPurchase(p, cb));
        }
    }

    public final boolean handleActivityResult(int requestCode, int responseCode, Intent data) {
        return checkout.onActivityResult(requestCode, responseCode, data);
    }

    /**
     * Needs a started listener and support for both in-app and subscription billing; any exception
     * counts as not ready.
     */
    public final boolean isReady() {
        boolean ret = false;
        try {
            ret = !listenerPending && checkout.isBillingSupported("inapp") && checkout.isBillingSupported("subs");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
