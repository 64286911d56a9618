/*
 * Logs in with the token saved by an earlier login and stores the new result the same way guest
 * login does.
 */
package com.callaren.sdk.handler;

import android.app.Activity;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.present.MrCallbackPresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.MrLoginTokenUtil;

/**
 * 用上次保存的 token 自动登录
 */
public class TokenLoginHandler {

    @SuppressWarnings("unchecked")
    public static void login(Activity activity, MrCallback callback) {
        MrLogger.d("TokenLoginHandler login() is called");
        // Only the saved token is added to the base request.
        RequestData requestData = new RequestData(activity, MrConstants.LOGIN_URL)
                .put(MrConstants._TOKEN, MrLoginTokenUtil.getToken(activity));
        // saveLogin stores a successful result before the caller's callback runs; failures pass
        // straight through.
        MrCallbackPresent.request(requestData, ResponseLoginData.class, GuestLoginHandler.saveLogin(activity, callback));
    }
}
