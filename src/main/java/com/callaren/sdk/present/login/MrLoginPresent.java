/*
 * Builds the login screen's requests and starts each one through startTask. Each runs as an
 * MrApiModel that reports back to this presenter and is tagged with a MrLoginLayout task code.
 * Guest, code and account login all go through login(), which asks for the reply as
 * ResponseLoginData; sending a code asks for plain ResponseData. Code login and account login
 * share the USERNAME_LOGIN code and LOGIN_URL and differ only in their parameters.
 */
package com.callaren.sdk.present.login;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.model.MrApiModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.view.login.MrLoginLayout;

/**
 * 登录界面的请求：游客登录、获取验证码、验证码登录、账号登录；登录结果都是 ResponseLoginData
 */
public class MrLoginPresent extends MrBasePresent {

    private Context mCtx;

    public MrLoginPresent(Context context) {
        mCtx = context;
    }

    /**
     * 游客注册/登录请求，设备id是公共参数
     */
    public static RequestData guestRequest(Context context) {
        // Returns the request unsent and adds only the user type, so it can be built without a
        // presenter; guestLogin sends it under GUEST_LOGIN.
        return new RequestData(context, MrConstants.REGISTER_URL).put(MrConstants._USERTYPE, "guest");
    }

    public void guestLogin() {
        login(MrLoginLayout.GUEST_LOGIN, guestRequest(mCtx));
    }

    public void sendCode(String phone) {
        RequestData requestData = new RequestData(mCtx, MrConstants.CODE_URL).put(MrConstants._PHONE, phone);
        startTask(MrLoginLayout.REQUIRE_CODE, new MrApiModel(this, requestData, MrLoginLayout.REQUIRE_CODE, ResponseData.class));
    }

    public void codeLogin(String phone, String code) {
        login(MrLoginLayout.USERNAME_LOGIN, new RequestData(mCtx, MrConstants.LOGIN_URL)
                .put(MrConstants._PHONE, phone).put(MrConstants._CODE, code));
    }

    public void accountLogin(String username, String password) {
        login(MrLoginLayout.USERNAME_LOGIN, new RequestData(mCtx, MrConstants.LOGIN_URL)
                .put(MrConstants._USERNAME, username).put(MrConstants._PASSWORD, password));
    }

    /**
     * The same api value keys the task and is handed to the model, and the reply class is always
     * ResponseLoginData, whichever login kind called it.
     */
    private void login(int api, RequestData requestData) {
        startTask(api, new MrApiModel(this, requestData, api, ResponseLoginData.class));
    }
}
