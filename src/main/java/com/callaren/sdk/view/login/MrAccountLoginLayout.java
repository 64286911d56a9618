/*
 * Account login screen. initView inflates the layout and prefills the username and password from
 * the parent MrLoginLayout. The login button sends the entered values through the shared presenter
 * under the USERNAME_LOGIN code. The sent values are kept in fields, so on success the same pair
 * is saved as the last password and into the saved account list before the login result is passed
 * to the dialog.
 */
package com.callaren.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.callaren.sdk.dialog.MrLoginDialog;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.utils.LocalAccounts;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;

/**
 * 账号登录界面：用户名、密码（填入保存的），登录
 */
public class MrAccountLoginLayout extends MrLoginSubLayout {

    private EditText mUsernameEt;
    private EditText mPasswordEt;
    private View mLoginBtn;
    private String mUsername;
    private String mPassword;

    public MrAccountLoginLayout(MrLoginDialog dialog, MrLoginLayout loginLayout, Activity act) {
        super(dialog, loginLayout, act);
    }

    @Override
    public void initView() {
        View view = setContentView("mr_login_account", "mr_login_account_back_tv");
        mUsernameEt = (EditText) ResourceUtil.findViewByName(view, "mr_login_account_username_et");
        mPasswordEt = (EditText) ResourceUtil.findViewByName(view, "mr_login_account_password_et");
        mLoginBtn = findClickView(view, "mr_login_account_login_btn");
        mUsernameEt.setText(mLoginLayout.populatedUsername);
        mPasswordEt.setText(mLoginLayout.populatedPassword);
    }

    @Override
    public void onClick(View view) {
        if (isBack(view)) {
            return;
        }
        if (view == mLoginBtn) {
            // Only the username is trimmed; the password is sent exactly as typed, spaces
            // included.
            mUsername = mUsernameEt.getText().toString().trim();
            mPassword = mPasswordEt.getText().toString();
            mCurrentTask = MrLoginLayout.USERNAME_LOGIN;
            mPresent.accountLogin(mUsername, mPassword);
        }
    }

    @Override
    public void onPresentSuccess(int api, ResponseData data) {
        //账号登录另外保存密码和账号
        SharedPreferenceUtil.putPassword(mCtx, mPassword);
        // Saving happens before callbackOnSuccess, so the stored credentials are already in place
        // when the dialog reports the login.
        SharedPreferenceUtil.putAccounts(mCtx, new LocalAccounts.Account(mUsername, mPassword));
        // The cast holds because login replies are built as ResponseLoginData in
        // MrLoginPresent.login.
        mDialog.callbackOnSuccess((ResponseLoginData) data);
    }
}
