/*
 * Receives the result of a ThirdLoginTask. On success it casts the reply to ResponseLoginData,
 * saves it with MrLoginTokenUtil using the context the task set, and passes it to the game's
 * callback. On failure it passes the error on unchanged.
 */
package com.callaren.common.present.login;

import android.content.Context;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.MrLoginTokenUtil;

/**
 * 第三方登录结果：保存登录信息后回调游戏
 */
public class MrThirdLoginPresent extends MrBasePresent {

    private final MrCallback<ResponseLoginData> mCallback;
    /**
     * Not final because ThirdLoginTask sets it after construction; if no task has set it,
     * onModelSuccess passes null to saveLogin.
     */
    private Context mContext;

    public MrThirdLoginPresent(MrCallback<ResponseLoginData> callback) {
        mCallback = callback;
    }

    /**
     * ThirdLoginTask 传入保存登录信息用的 context
     */
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onModelSuccess(int api, ResponseData data) {
        ResponseLoginData loginData = (ResponseLoginData) data;
        MrLogger.d("third login success, uid=" + loginData.getUid());
        MrLoginTokenUtil.saveLogin(mContext, loginData);
        mCallback.onSuccess(loginData);
    }

    @Override
    public void onModelFail(int api, MrError error) {
        MrLogger.d("third login failed: " + error);
        mCallback.onFail(error);
    }
}
