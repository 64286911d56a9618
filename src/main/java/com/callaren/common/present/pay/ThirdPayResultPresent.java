/*
 * Ends a pay-result notification with log lines only; the game is not called back, and a missing
 * reply is stored for retry by ThirdPayResultTask instead.
 */
package com.callaren.common.present.pay;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * 第三方支付结果通知：只记录日志
 */
public class ThirdPayResultPresent extends MrBasePresent {

    @Override
    public void onModelSuccess(int api, ResponseData data) {
        MrLogger.d("third pay result notified");
    }

    @Override
    public void onModelFail(int api, MrError error) {
        MrLogger.d("third pay result notify failed: " + error);
    }
}
