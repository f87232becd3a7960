package com.norrara.wordchoco.game.billing.checkout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it (one DETAILS_LIST entry).
 */
public final class SkuDetails {

    public static final class Id {
        public final String type;
        public final String productId;

        Id(String type, String productId) {
            this.type = type;
            this.productId = productId;
        }
    }

    public static final class Price {
        /** Price in millionths of the currency unit: 990000 is 0.99. */
        public final long amountMicros;
        /** ISO 4217 code. */
        public final String currency;

        Price(long amountMicros, String currency) {
            this.amountMicros = amountMicros;
            this.currency = currency;
        }
    }

    public final Id id;
    public final Price price;
    /** The store's formatted price, e.g. "$0.99". */
    public final String displayPrice;
    public final String title;
    public final String description;

    SkuDetails(String type, String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        this.id = new Id(object.optString("type", type), object.getString("productId"));
        this.price = new Price(object.optLong("price_amount_micros"), object.optString("price_currency_code"));
        this.displayPrice = object.optString("price");
        this.title = object.optString("title");
        this.description = object.optString("description");
    }
}
