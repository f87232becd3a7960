// Stand-in for the phone app store's in-app billing service (API version 3), which the app binds
// on a device. It answers unpaid: billing supported, nothing owned, no product details, buying
// refused, consuming refused for anything not owned. Only a test's own call to givePurchase may
// give it a purchase.
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import com.norrara.wordchoco.game.billing.checkout.StoreService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class InAppBillingService implements StoreService {

    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    private static InAppBillingService instance;

    /** Owned purchases: {type, purchase data JSON, signature}. */
    private final List<String[]> owned = new ArrayList<>();

    private InAppBillingService() {
    }

    /** What binding the service gives: the one process-wide service. */
    public static synchronized InAppBillingService bind(Context context) {
        if (instance == null) {
            instance = new InAppBillingService();
        }
        return instance;
    }

    /** For tests only: the store now reports this purchase as owned. */
    public synchronized void givePurchase(String type, String purchaseData, String signature) {
        owned.add(new String[]{type, purchaseData, signature});
    }

    private static boolean knownType(String type) {
        return "inapp".equals(type) || "subs".equals(type);
    }

    @Override public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && knownType(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return answer;
    }

    @Override public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return answer;
    }

    @Override public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned) {
            if (purchase[0].equals(type)) {
                items.add(field(purchase[1], "productId"));
                data.add(purchase[1]);
                signatures.add(purchase[2]);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", knownType(type) ? OK : BILLING_UNAVAILABLE);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<String[]> it = owned.iterator(); it.hasNext(); ) {
            if (field(it.next()[1], "purchaseToken").equals(purchaseToken)) {
                it.remove();
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    private static String field(String json, String name) {
        try {
            return new JSONObject(json).optString(name);
        } catch (Exception e) {
            return "";
        }
    }
}
