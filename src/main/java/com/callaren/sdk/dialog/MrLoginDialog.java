/*
 * Hosts the login screens in one title-less dialog that neither the back key nor an outside tap
 * can dismiss. It starts on the main login layout. The code-login and account-login layouts are
 * built the first time they are asked for, each given the main layout, and the same objects are
 * reused on later calls. A login ends through callbackOnSuccess, which persists the result, closes
 * the dialog and then notifies the caller.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.view.login.MrAccountLoginLayout;
import com.callaren.sdk.view.login.MrCodeLoginLayout;
import com.callaren.sdk.view.login.MrLoginLayout;
import com.callaren.sdk.view.login.MrLoginSubLayout;

/**
 * 登录对话框：登录主界面、验证码登录界面、账号登录界面；登录成功保存结果、关闭并回调，失败提示后留在对话框
 */
public class MrLoginDialog extends Dialog {

    private Activity mActivity;
    private MrCallback<ResponseLoginData> mCallback;
    private MrLoginLayout mLoginLayout;
    private MrCodeLoginLayout mCodeLoginLayout;
    private MrAccountLoginLayout mAccountLoginLayout;

    public MrLoginDialog(Activity activity, MrCallback<ResponseLoginData> callback) {
        super(activity);
        mActivity = activity;
        mCallback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mLoginLayout = new MrLoginLayout(this, activity);
        MrLoginSubLayout.display(mLoginLayout);
    }

    public void displayCodeLogin() {
        if (mCodeLoginLayout == null) {
            mCodeLoginLayout = new MrCodeLoginLayout(this, mLoginLayout, mActivity);
        }
        mCodeLoginLayout.display();
    }

    public void displayR2AccountLogin() {
        if (mAccountLoginLayout == null) {
            mAccountLoginLayout = new MrAccountLoginLayout(this, mLoginLayout, mActivity);
        }
        mAccountLoginLayout.display();
    }

    /**
     * The login is saved before dismissing, so the stored token is in place when the caller's
     * onSuccess runs. The callback is invoked without a null check, so the constructor needs a
     * non-null one.
     */
    public void callbackOnSuccess(ResponseLoginData data) {
        MrLogger.d("login dialog success, uid = " + data.getUid());
        MrLoginTokenUtil.saveLogin(mActivity, data);
        dismiss();
        mCallback.onSuccess(data);
    }
}
