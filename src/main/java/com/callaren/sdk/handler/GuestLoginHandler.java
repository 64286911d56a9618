/*
 * Runs a guest login with no UI. Its result goes through saveLogin, which stores a successful
 * login before passing it on.
 */
package com.callaren.sdk.handler;

import android.app.Activity;
import android.content.Context;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.present.MrCallbackPresent;
import com.callaren.sdk.present.login.MrLoginPresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.MrLoginTokenUtil;

/**
 * 无界面的游客登录：同一设备得到同一个游客账号
 */
public class GuestLoginHandler {

    public static void login(Activity activity, MrCallback<ResponseLoginData> callback) {
        MrLogger.d("GuestLoginHandler login() is called");
        // The request comes from MrLoginPresent.guestRequest. The wrapped callback gets a
        // ResponseLoginData only when the reply code means success.
        MrCallbackPresent.request(MrLoginPresent.guestRequest(activity), ResponseLoginData.class, saveLogin(activity, callback));
    }

    /**
     * 登录成功先保存登录结果再回调，失败直接回调（TokenLoginHandler 也用）
     */
    static MrCallback<ResponseLoginData> saveLogin(final Context context, final MrCallback<ResponseLoginData> callback) {
        return new MrCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                // Saving comes before the callback, so code in onSuccess already finds the login
                // stored.
                MrLoginTokenUtil.saveLogin(context, data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(MrError error) {
                MrLogger.d("login failed, " + error.getCode() + " : " + error.getMsg());
                // The caller's callback is called without a null check, so it must be non-null on
                // both paths.
                callback.onFail(error);
            }
        };
    }
}
