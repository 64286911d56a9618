/*
 * Handles the reply to the init request. On success it copies the float-window switch, the login
 * switch and the float icon name from the InitResponse into DataCacheHandler, then reports success
 * to the game callback. On failure it logs the error and passes the MrError to the same callback.
 * The cache is written before onSuccess, so anything the callback runs already sees the new
 * switches.
 */
package com.callaren.sdk.present.init;

import android.content.Context;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.InitResponse;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * 初始化结果：缓存悬浮窗开关、登录开关和悬浮图标，再回调游戏
 */
public class InitPresenter extends MrBasePresent {

    private MrCallback<Void> mCallback;

    public InitPresenter(Context context, MrCallback<Void> callback) {
        mCallback = callback;
    }

    @Override
    public void onModelSuccess(int api, ResponseData data) {
        // The cast only holds if the model for this presenter was built with InitResponse as its
        // response class.
        InitResponse response = (InitResponse) data;
        MrLogger.logDebug("init success, isfloat=" + response.isFloatOpen() + " islogin=" + response.isLoginOpen()
                + " floaticon=" + response.getFloatIcon());
        DataCacheHandler.setFloatOpen(response.isFloatOpen());
        DataCacheHandler.setLoginOpen(response.isLoginOpen());
        DataCacheHandler.setFloatingIconName(response.getFloatIcon());
        // The callback is typed Void, so success carries null.
        mCallback.onSuccess(null);
    }

    @Override
    public void onModelFail(int api, MrError error) {
        MrLogger.logError("init failed: " + error.getMsg());
        mCallback.onFail(error);
    }
}
