/*
 * Starts the user center's requests, each under its own api code, which is also handed to
 * MrApiModel together with the class the reply is parsed into. Sending a code and changing the
 * password use plain ResponseData. The mini-program code query uses ResponseWxCodeData and the
 * message list uses ResponseMessageListData. Every request is built from the stored context plus
 * the caller's values.
 */
package com.callaren.sdk.present.usercenter;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseMessageListData;
import com.callaren.sdk.entity.response.ResponseWxCodeData;
import com.callaren.sdk.model.MrApiModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 用户中心子界面的请求：验证码、修改密码、微信小程序码、消息列表
 */
public class MrUserCenterPresent extends MrBasePresent {

    public static final int API_SEND_CODE = 5001;
    public static final int API_MODIFY_PASSWORD = 5002;
    public static final int API_WX_CODE = 5003;
    public static final int API_MESSAGE_LIST = 6001;

    private Context mContext;

    public MrUserCenterPresent(Context context) {
        mContext = context;
    }

    public void sendCode(String phone) {
        // Same endpoint and parameter as MrLoginPresent.sendCode, but tagged with API_SEND_CODE
        // instead of the login layout's code.
        RequestData request = new RequestData(mContext, MrConstants.CODE_URL).put(MrConstants._PHONE, phone);
        startTask(API_SEND_CODE, new MrApiModel(this, request, API_SEND_CODE, ResponseData.class));
    }

    public void modifyPassword(String phone, String code, String password) {
        // Phone, code and new password all go in one request; nothing here checks them before
        // sending.
        RequestData request = new RequestData(mContext, MrConstants.PWD_URL)
                .put(MrConstants._PHONE, phone)
                .put(MrConstants._CODE, code)
                .put(MrConstants._PASSWORD, password);
        startTask(API_MODIFY_PASSWORD, new MrApiModel(this, request, API_MODIFY_PASSWORD, ResponseData.class));
    }

    public void queryWxCode(String uid) {
        // The user id is sent as the scene value, alongside a fixed app id from MrConstants.
        RequestData request = new RequestData(mContext, MrConstants.WX_URL)
                .put(MrConstants._WX_APPID, MrConstants.WX_APPID_VAULE)
                .put(MrConstants._WX_SCENE, uid);
        startTask(API_WX_CODE, new MrApiModel(this, request, API_WX_CODE, ResponseWxCodeData.class));
    }

    public void queryMessageList(String uid) {
        RequestData request = new RequestData(mContext, MrConstants.MESSAGE_LIST_URL).put(MrConstants._UID, uid);
        startTask(API_MESSAGE_LIST, new MrApiModel(this, request, API_MESSAGE_LIST, ResponseMessageListData.class));
    }
}
