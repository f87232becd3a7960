package com.norrara.wordchoco.game.billing.checkout;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;

/**
 * The client of one Activity: it can also buy, through the store's purchase screen, whose result
 * the Activity hands to onActivityResult.
 */
public final class CheckoutClient extends BillingClient {

    static final int PURCHASE_REQUEST_CODE = 0xCAFE;

    private final Activity activity;
    private PurchaseCallback<Purchase> purchaseCallback;

    CheckoutClient(Activity activity, Billing billing) {
        super(billing);
        this.activity = activity;
    }

    /** True when billing exists and key is a usable purchase verification key. */
    public static boolean isValid(Billing billing, String key) {
        return billing != null && Billing.parseKey(key) != null;
    }

    /** Opens the store's purchase screen; a refusal goes to cb.onError on the main thread. */
    public void startPurchaseFlow(final String skuType, final String productId, final String payload, final PurchaseCallback<Purchase> cb) {
        final PurchaseCallback<Purchase> target = new MainThreadResultCallback<>(mainThread, cb);
        billing.runInBackground(() -> {
            try {
                final PendingIntent buyIntent = billing.getBuyIntent(productId, skuType, payload);
                mainThread.execute(() -> {
                    try {
                        purchaseCallback = cb;
                        activity.startIntentSenderForResult(buyIntent.getIntentSender(), PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
                    } catch (Exception e) {
                        purchaseCallback = null;
                        cb.onError(Billing.EXCEPTION, e);
                    }
                });
            } catch (Billing.BillingException e) {
                target.onError(e.code, e);
            } catch (RuntimeException e) {
                target.onError(Billing.EXCEPTION, e);
            }
        });
    }

    /** Returns false when the result is not the purchase screen's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST_CODE) return false;
        PurchaseCallback<Purchase> cb = purchaseCallback;
        purchaseCallback = null;
        if (cb == null) return true;
        int code = data == null ? Billing.ERROR : data.getIntExtra("RESPONSE_CODE", Billing.RESPONSE_OK);
        if (resultCode != Activity.RESULT_OK || code != Billing.RESPONSE_OK) {
            cb.onError(code == Billing.RESPONSE_OK ? Billing.USER_CANCELED : code, null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (TextUtils.isEmpty(purchaseData) || !Billing.verify(purchaseData, signature)) {
            cb.onError(Billing.WRONG_SIGNATURE, null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(purchaseData, signature);
            billing.invalidatePurchases();
            cb.onSuccess(purchase);
        } catch (JSONException e) {
            cb.onError(Billing.EXCEPTION, e);
        }
        return true;
    }
}
