/*
 * One product read from a JSON object of the products asset; the fields are fixed at construction
 * and only read afterwards.
 */
package com.peldadex.sdk;

import org.json.JSONObject;

/**
 * One entry of the game's product list asset.
 */
public class PeldaDexProduct {

    private final String productId;
    private final String productTitle;
    private final String productDesc;
    private final String priceAmount;
    private final String priceCurrencyCode;

    /**
     * optString gives empty text for a missing key, so no getter returns null; note the JSON keys
     * "title", "description", "price" and "currency" differ from the field names. The price stays
     * text and is never parsed.
     */
    public PeldaDexProduct(JSONObject json) {
        productId = json.optString("productId");
        productTitle = json.optString("title");
        productDesc = json.optString("description");
        priceAmount = json.optString("price");
        priceCurrencyCode = json.optString("currency");
    }

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getPriceAmount() {
        return priceAmount;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
