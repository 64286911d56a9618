/*
 * Asks for one order's status by user id and order number, sent with the common parameters; nulls
 * become "".
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;

/**
 * 查询订单支付状态
 */
public class PayOrderStatusRequest extends RequestData {

    public PayOrderStatusRequest(Context context, String uid, String cno) {
        super(context, MrConstants.QUERY_PAY_ORDER_STATUS);
        put(MrConstants._UID, uid);
        put(MrConstants._CNO, cno);
    }
}
