/*
 * Sends a ThirdPayResultRequestData. When handleResponse receives null, it first stores the order
 * number and pay data through PayOrderDBHandler and starts PayOrderHandler, then passes the null
 * on to the base handling.
 */
package com.callaren.common.task;

import android.content.Context;

import com.callaren.common.entity.pojo.ThirdPayInfo;
import com.callaren.common.entity.request.ThirdPayResultRequestData;
import com.callaren.common.present.pay.ThirdPayResultPresent;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.handler.PayOrderDBHandler;
import com.callaren.sdk.handler.PayOrderHandler;
import com.callaren.sdk.model.MrApiModel;
import com.callaren.sdk.utils.MrLogger;

/**
 * 通知服务器第三方支付结果；没有回复时存入数据库，由 PayOrderHandler 重试
 */
public class ThirdPayResultTask extends MrApiModel {

    public static final int API_THIRD_PAY_RESULT = 8004;

    /**
     * Kept so that handleResponse can reach the context and ThirdPayInfo needed for storing the
     * order.
     */
    private final ThirdPayResultRequestData mRequest;

    public ThirdPayResultTask(ThirdPayResultPresent present, ThirdPayResultRequestData requestData) {
        super(present, requestData, API_THIRD_PAY_RESULT, ResponseData.class);
        mRequest = requestData;
    }

    @Override
    protected void handleResponse(String s) {
        // Only a null reply counts as no reply; any other string, even an error reply, goes
        // straight to the base handling.
        if (s == null) {
            Context ctx = mRequest.getContext();
            ThirdPayInfo info = mRequest.getThirdPayInfo();
            MrLogger.d("third pay result got no reply, store cno=" + info.getCno());
            new PayOrderDBHandler(ctx).insertPayOrder(new PayOrderDBHandler.R2PayOrder(info.getCno(), info.getPayData()));
            PayOrderHandler.getInstance(ctx).work();
        }
        // Runs in both cases, so the present still learns the outcome after the order has been
        // stored.
        super.handleResponse(s);
    }
}
