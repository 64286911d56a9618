/*
 * Exposes the order state from the reply data.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;

/**
 * 订单状态，2 表示已支付
 */
public class PayOrderStatusResponse extends ResponseData {

    public PayOrderStatusResponse(String response) {
        super(response);
    }

    public int getStatus() {
        // A missing state reads as 0, which is never the paid value 2.
        return data.optInt(MrConstants._STATE);
    }
}
