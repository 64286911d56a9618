/*
 * Fetches one user's details under API id 8005. On success it saves the username and phone to
 * shared preferences through the activity, then lets the base class deliver the result.
 */
package com.callaren.common.task;

import android.app.Activity;

import com.callaren.common.entity.request.UserRequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseUserDetailData;
import com.callaren.sdk.model.MrApiModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.SharedPreferenceUtil;

/**
 * 按 uid 获取用户详情，保存用户名和手机号
 */
public class UserInfoTask extends MrApiModel {

    public static final int API_USER_INFO = 8005;

    private final Activity mActivity;

    public UserInfoTask(Activity activity, MrBasePresent present, UserRequestData requestData) {
        super(present, requestData, API_USER_INFO, ResponseUserDetailData.class);
        mActivity = activity;
    }

    @Override
    public void onOpSuccess(ResponseData data) {
        ResponseUserDetailData detail = (ResponseUserDetailData) data;
        MrLogger.d("user info: username=" + detail.getUsername() + " phone=" + detail.getPhone());
        SharedPreferenceUtil.putUsername(mActivity, detail.getUsername());
        SharedPreferenceUtil.putPhone(mActivity, detail.getPhone());
        // Saving comes first, so any code reached through the base call already finds both values
        // stored.
        super.onOpSuccess(data);
    }
}
