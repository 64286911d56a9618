/*
 * Sends a PayStatusRequestData under API id 8002 and has the reply parsed as
 * PayOrderStatusResponse, whose status PayStatusPresent reads.
 */
package com.callaren.common.task;

import android.app.Activity;

import com.callaren.common.entity.request.PayStatusRequestData;
import com.callaren.common.present.pay.PayStatusPresent;
import com.callaren.sdk.entity.response.PayOrderStatusResponse;
import com.callaren.sdk.model.MrApiModel;

/**
 * 查询第三方支付状态，回复 {"state":int}
 */
public class ThirdPayStatusTask extends MrApiModel {

    public static final int API_THIRD_PAY_STATUS = 8002;

    public ThirdPayStatusTask(Activity activity, PayStatusPresent present, PayStatusRequestData requestData) {
        super(present, requestData, API_THIRD_PAY_STATUS, PayOrderStatusResponse.class);
    }
}
