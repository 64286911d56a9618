/*
 * Starts a user detail query under code 100. It sends the given username together with the user id
 * stored in shared preferences and asks for the reply as ResponseUserDetailData.
 */
package com.callaren.sdk.present.userinfo;

import android.app.Activity;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseUserDetailData;
import com.callaren.sdk.model.MrApiModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.SharedPreferenceUtil;

/**
 * 按用户名查询用户详情（接口编号 100）
 */
public class MrQueryUserDetailInfoPresent extends MrBasePresent {

    public static final int API_USER_DETAIL = 100;

    private Activity mActivity;

    public MrQueryUserDetailInfoPresent(Activity activity) {
        mActivity = activity;
    }

    public void doQueryUserDetailInfo(String username) {
        // The uid is read from storage at call time, not passed in by the caller, so it is
        // whatever user id was saved last.
        RequestData request = new RequestData(mActivity, MrConstants.QUERY_USER_DETAIL_INFO_URL)
                .put(MrConstants._USERNAME, username)
                .put(MrConstants._UID, SharedPreferenceUtil.getUserId(mActivity));
        startTask(API_USER_DETAIL, new MrApiModel(this, request, API_USER_DETAIL, ResponseUserDetailData.class));
    }
}
