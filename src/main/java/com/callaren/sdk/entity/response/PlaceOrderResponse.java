/*
 * Reads the order number and payment page address from the reply data; each getter returns an
 * empty string when its key is absent.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;

/**
 * 下单结果：订单号和支付页面地址
 */
public class PlaceOrderResponse extends ResponseData {

    public PlaceOrderResponse(String response) {
        super(response);
    }

    public String getOrderId() {
        return data.optString(MrConstants._CNO);
    }

    public String getPayUrl() {
        return data.optString(MrConstants._URL);
    }
}
