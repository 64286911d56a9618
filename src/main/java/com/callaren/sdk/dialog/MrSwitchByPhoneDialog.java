/*
 * Reuses the login dialog but lets the back key cancel it, and opens code login straight away,
 * skipping the main login screen.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.response.ResponseLoginData;

/**
 * 手机号切换账号：登录对话框直接打开验证码登录界面，可以取消
 */
public class MrSwitchByPhoneDialog extends MrLoginDialog {

    public MrSwitchByPhoneDialog(Activity activity, MrCallback<ResponseLoginData> callback) {
        super(activity, callback);
        setCancelable(true);
        displayCodeLogin();
    }
}
