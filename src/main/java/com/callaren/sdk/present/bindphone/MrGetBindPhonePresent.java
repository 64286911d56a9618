/*
 * Sends the user id to the bound-phone endpoint; the reply reaches the attached view as a
 * ResponseBindPhoneData under api number 4002.
 */
package com.callaren.sdk.present.bindphone;

import android.app.Activity;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseBindPhoneData;
import com.callaren.sdk.model.MrApiModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 查询已绑定的手机号（接口编号 4002）
 */
public class MrGetBindPhonePresent extends MrBasePresent {

    public static final int API_GET_BIND_PHONE = 4002;

    private Activity mActivity;

    public MrGetBindPhonePresent(Activity activity) {
        mActivity = activity;
    }

    public void doGetBindPhone(String uid) {
        RequestData request = new RequestData(mActivity, MrConstants.GET_BIND_PHONE_NUM).put(MrConstants._UID, uid);
        // Going through startTask shows the loading state and lets cancelTask with this api number
        // reach the task later.
        startTask(API_GET_BIND_PHONE, new MrApiModel(this, request, API_GET_BIND_PHONE, ResponseBindPhoneData.class));
    }
}
