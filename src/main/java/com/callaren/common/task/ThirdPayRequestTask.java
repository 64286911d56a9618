/*
 * Sends the place-order request for a third-party payment under API id 8003, and has the reply
 * parsed as ThirdResponsePayData for PayRequestPresent.
 */
package com.callaren.common.task;

import com.callaren.common.entity.request.PayRequestData;
import com.callaren.common.entity.response.ThirdResponsePayData;
import com.callaren.common.present.pay.PayRequestPresent;
import com.callaren.sdk.model.MrApiModel;

/**
 * 第三方支付下单
 */
public class ThirdPayRequestTask extends MrApiModel {

    public static final int API_THIRD_PAY_REQUEST = 8003;

    public ThirdPayRequestTask(PayRequestPresent present, PayRequestData requestData) {
        super(present, requestData, API_THIRD_PAY_REQUEST, ThirdResponsePayData.class);
    }
}
