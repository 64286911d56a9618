/*
 * Phone code login screen. The get-code button asks the presenter to send a code to the typed
 * number under REQUIRE_CODE, and the login button sends the phone and code under USERNAME_LOGIN.
 * Results are told apart by api code: a sent code shows a toast, and anything else is treated as a
 * login and passed to the dialog as ResponseLoginData. Unlike account login, nothing is saved
 * locally on success.
 */
package com.callaren.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.callaren.sdk.dialog.MrLoginDialog;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.ToastUtil;

/**
 * 验证码登录界面：手机号、获取验证码、验证码、登录（登录对话框和手机号切换账号对话框共用）
 */
public class MrCodeLoginLayout extends MrLoginSubLayout {

    private EditText mPhoneEt;
    private EditText mCodeEt;
    private View mGetCodeBtn;
    private View mLoginBtn;

    public MrCodeLoginLayout(MrLoginDialog dialog, MrLoginLayout loginLayout, Activity act) {
        super(dialog, loginLayout, act);
    }

    @Override
    public void initView() {
        View view = setContentView("mr_login_code", "mr_login_code_back_tv");
        mPhoneEt = (EditText) ResourceUtil.findViewByName(view, "mr_login_code_phone_et");
        mCodeEt = (EditText) ResourceUtil.findViewByName(view, "mr_login_code_code_et");
        mGetCodeBtn = findClickView(view, "mr_login_code_get_btn");
        mLoginBtn = findClickView(view, "mr_login_code_login_btn");
    }

    @Override
    public void onClick(View view) {
        if (isBack(view)) {
            return;
        }
        // Read once for both buttons, and trimmed, so the code request and the login use the same
        // number.
        String phone = mPhoneEt.getText().toString().trim();
        if (view == mGetCodeBtn) {
            mCurrentTask = MrLoginLayout.REQUIRE_CODE;
            mPresent.sendCode(phone);
        } else if (view == mLoginBtn) {
            mCurrentTask = MrLoginLayout.USERNAME_LOGIN;
            mPresent.codeLogin(phone, mCodeEt.getText().toString().trim());
        }
    }

    @Override
    public void onPresentSuccess(int api, ResponseData data) {
        if (api == MrLoginLayout.REQUIRE_CODE) {
            MrLogger.d("code sent");
            ToastUtil.show(mCtx, "mr_login_code_sent");
        } else {
            mDialog.callbackOnSuccess((ResponseLoginData) data);
        }
    }
}
