/*
 * A read-only view over one product JSON object. Each getter reads its key on demand and returns
 * "" when the key is absent, and the price is returned as text.
 */
package com.callaren.sdk.entity;

import com.callaren.sdk.config.MrConstants;

import org.json.JSONObject;

/**
 * 商品信息，来自查询商品接口
 */
public class MrProduct {

    private final JSONObject json;

    public MrProduct(JSONObject json) {
        this.json = json;
    }

    public String getProductName() {
        return json.optString(MrConstants.PRODUCT_NAME);
    }

    public String getProductDesc() {
        return json.optString(MrConstants.PRODUCT_SUMMARY);
    }

    public String getPrice() {
        return json.optString(MrConstants.PRODUCT_PRICE);
    }
}
