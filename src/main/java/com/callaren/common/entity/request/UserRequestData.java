/*
 * Builds a user-detail request to QUERY_USER_DETAIL_INFO_URL02 whose only added parameter is the
 * uid; UserInfoTask sends it.
 */
package com.callaren.common.entity.request;

import android.app.Activity;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.request.RequestData;

/**
 * 按 uid 查询用户详情
 */
public class UserRequestData extends RequestData {

    public UserRequestData(Activity activity, String uid) {
        super(activity, MrConstants.QUERY_USER_DETAIL_INFO_URL02);
        put(MrConstants._UID, uid);
    }
}
