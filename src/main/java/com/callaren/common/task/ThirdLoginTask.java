/*
 * Sends a third-party login request whose reply is parsed as ResponseLoginData under API id 8001,
 * and hands the present the context it needs to save the login.
 */
package com.callaren.common.task;

import android.content.Context;

import com.callaren.common.entity.request.ThirdLoginRequestData;
import com.callaren.common.present.login.MrThirdLoginPresent;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.model.MrApiModel;

/**
 * 第三方登录请求
 */
public class ThirdLoginTask extends MrApiModel {

    public static final int API_THIRD_LOGIN = 8001;

    public ThirdLoginTask(Context context, MrThirdLoginPresent present, ThirdLoginRequestData requestData) {
        super(present, requestData, API_THIRD_LOGIN, ResponseLoginData.class);
        present.setContext(context);
    }
}
