package com.norrara.wordchoco.game.billing.checkout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it (INAPP_PURCHASE_DATA) with its signature.
 */
public final class Purchase {

    public enum PurchaseState {
        PURCHASED, CANCELLED, REFUNDED;

        static PurchaseState valueOf(int state) {
            return state == 1 ? CANCELLED : state == 2 ? REFUNDED : PURCHASED;
        }
    }

    public final String sku;
    public final String orderId;
    public final String packageName;
    public final long time;
    public final PurchaseState state;
    public final String payload;
    public final String token;
    public final boolean autoRenewing;
    public final String data;
    public final String signature;

    Purchase(String data, String signature) throws JSONException {
        JSONObject json = new JSONObject(data);
        this.sku = json.getString("productId");
        this.orderId = json.optString("orderId");
        this.packageName = json.optString("packageName");
        this.time = json.optLong("purchaseTime");
        this.state = PurchaseState.valueOf(json.optInt("purchaseState", 0));
        this.payload = json.optString("developerPayload");
        this.token = json.optString("purchaseToken", json.optString("token"));
        this.autoRenewing = json.optBoolean("autoRenewing");
        this.data = data;
        this.signature = signature;
    }
}
