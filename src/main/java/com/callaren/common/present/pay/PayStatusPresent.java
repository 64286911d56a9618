/*
 * Handles the reply from ThirdPayStatusTask. On success it reads the status integer from the
 * PayOrderStatusResponse and passes it, with the activity, entity and game callback, to
 * CommonMrSdk.payByStatus, which picks the payment path. On failure the callback receives the
 * error directly.
 */
package com.callaren.common.present.pay;

import android.app.Activity;

import com.callaren.common.CommonMrSdk;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.response.PayOrderStatusResponse;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * 第三方支付状态：按服务器返回的状态选择支付方式
 */
public class PayStatusPresent extends MrBasePresent {

    private final Activity mActivity;
    private final MrPayEntity mEntity;
    private final MrCallback<Void> mCallback;

    public PayStatusPresent(Activity activity, MrPayEntity entity, MrCallback<Void> callback) {
        mActivity = activity;
        mEntity = entity;
        mCallback = callback;
    }

    @Override
    public void onModelSuccess(int api, ResponseData data) {
        // The cast holds because ThirdPayStatusTask declares PayOrderStatusResponse as its reply
        // type.
        int state = ((PayOrderStatusResponse) data).getStatus();
        MrLogger.d("third pay status: " + state);
        CommonMrSdk.getInstance().payByStatus(mActivity, mEntity, mCallback, state);
    }

    @Override
    public void onModelFail(int api, MrError error) {
        MrLogger.d("third pay status failed: " + error);
        mCallback.onFail(error);
    }
}
