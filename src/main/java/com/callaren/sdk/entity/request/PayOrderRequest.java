/*
 * Rebuilds a notify request from a stored order. Its order number and saved payment data go after
 * the common parameters, and null values become empty strings.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.handler.PayOrderDBHandler;

/**
 * 通知服务器支付结果(重发未送达的通知)
 */
public class PayOrderRequest extends RequestData {

    public PayOrderRequest(Context context, PayOrderDBHandler.R2PayOrder order) {
        super(context, MrConstants.NOTIFY_ORDER_URL);
        put(MrConstants._CNO, order.getCno());
        put(MrConstants._PAYDATA, order.getPayData());
    }
}
