package com.norrara.wordchoco.game.billing.checkout;

import android.os.Bundle;

/**
 * The phone app store's in-app billing service (API version 3): every answer carries a response
 * code (Billing.RESPONSE_*), Bundles under "RESPONSE_CODE".
 */
public interface StoreService {

    int isBillingSupported(int apiVersion, String packageName, String type);

    /** skus holds the ids under "ITEM_ID_LIST"; the answer holds JSON strings under "DETAILS_LIST". */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus);

    /** The answer holds a PendingIntent under "BUY_INTENT". */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    /**
     * The answer holds "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST",
     * "INAPP_DATA_SIGNATURE_LIST" and, when there are more, "INAPP_CONTINUATION_TOKEN".
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
