/*
 * Parses a place-order reply and reads the order number from its data object with optString, which
 * does not throw when the key is missing.
 */
package com.callaren.common.entity.response;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.response.ResponseData;

/**
 * 第三方支付下单结果：订单号
 */
public class ThirdResponsePayData extends ResponseData {

    public ThirdResponsePayData(String response) {
        super(response);
    }

    public String getCno() {
        return data.optString(MrConstants._CNO);
    }
}
