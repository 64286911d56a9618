/*
 * Builds a login request to LOGIN_URL carrying the openid, token and opentype of a
 * TencentLoginInfo, read once at construction, so later changes to that object are not sent.
 */
package com.callaren.common.entity.request;

import android.content.Context;

import com.callaren.common.entity.pojo.TencentLoginInfo;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.request.RequestData;

/**
 * 第三方登录：openid、token、opentype
 */
public class ThirdLoginRequestData extends RequestData {

    public ThirdLoginRequestData(Context context, TencentLoginInfo info) {
        super(context, MrConstants.LOGIN_URL);
        put(MrConstants._OPENID, info.getOpenid());
        put(MrConstants._TOKEN, info.getToken());
        put(MrConstants._OPENTYPE, info.getOpentype());
    }
}
