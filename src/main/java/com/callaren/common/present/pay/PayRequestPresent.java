/*
 * Handles the place-order reply from ThirdPayRequestTask. On success it passes the activity, pay
 * entity, game callback and parsed reply to CommonMrSdk.thirdPay, and the callback is not called
 * here. On failure the callback receives the error directly.
 */
package com.callaren.common.present.pay;

import android.app.Activity;

import com.callaren.common.CommonMrSdk;
import com.callaren.common.entity.response.ThirdResponsePayData;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * 第三方支付下单结果：带订单号交给适配器支付
 */
public class PayRequestPresent extends MrBasePresent {

    private final Activity mActivity;
    private final MrPayEntity mEntity;
    private final MrCallback<Void> mCallback;

    public PayRequestPresent(Activity activity, MrPayEntity entity, MrCallback<Void> callback) {
        mActivity = activity;
        mEntity = entity;
        mCallback = callback;
    }

    @Override
    public void onModelSuccess(int api, ResponseData data) {
        // The cast holds because ThirdPayRequestTask declares ThirdResponsePayData as its reply
        // type.
        ThirdResponsePayData payData = (ThirdResponsePayData) data;
        MrLogger.d("third pay order: " + payData.getCno());
        CommonMrSdk.getInstance().thirdPay(mActivity, mEntity, mCallback, payData);
    }

    @Override
    public void onModelFail(int api, MrError error) {
        MrLogger.d("third pay order failed: " + error);
        mCallback.onFail(error);
    }
}
