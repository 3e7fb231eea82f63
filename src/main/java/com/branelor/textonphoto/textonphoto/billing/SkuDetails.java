/*
 * Parses one product-details JSON string into fixed fields and keeps the raw text so toString
 * prints exactly what was received.
 */
package com.branelor.textonphoto.textonphoto.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    /**
     * Supplied by the caller, not read from the JSON.
     */
    private final String itemType;
    private final String productId;
    private final String type;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;
    private final String json;

    /**
     * Only malformed JSON throws. A missing key gives an empty string, or 0 for the micros price,
     * because the opt getters are used.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
