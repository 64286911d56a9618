/*
 * Collects a phone number, a verification code and a password in a title-less dialog, and sends
 * two server requests through MrCallbackPresent. The get-code button asks for an SMS code, and the
 * bind button submits all the fields. Both requests read the phone and the stored user id at click
 * time, so each request uses whatever phone is typed at that moment. Only a successful bind saves
 * the returned phone, closes the dialog and reaches the caller's callback. Every failure stays
 * inside the dialog as a toast.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrCallbackPresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.utils.ToastUtil;

/**
 * 绑定手机号：手机号、验证码、密码（游客设置密码；有用户名时隐藏），绑定成功保存手机号并关闭
 */
public class MrBindDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    /**
     * Optional. When it is null, a successful bind still saves the phone and closes the dialog,
     * but nothing outside is told.
     */
    private MrCallback<ResponseBindData> mCallback;
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private EditText mPasswordEt;
    private View mGetCodeBtn;
    private View mBindBtn;

    public MrBindDialog(Activity activity, MrCallback<ResponseBindData> callback) {
        super(activity);
        mActivity = activity;
        mCallback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ResourceUtil.inflateLayout(activity, ResourceUtil.getLayoutIdentifier(activity, "mr_dialog_bind_phone"));
        setContentView(view);
        mPhoneEt = (EditText) ResourceUtil.findViewByName(view, "mr_bind_phone_et");
        mCodeEt = (EditText) ResourceUtil.findViewByName(view, "mr_bind_code_et");
        mPasswordEt = (EditText) ResourceUtil.findViewByName(view, "mr_bind_password_et");
        mGetCodeBtn = ResourceUtil.findViewByName(view, "mr_bind_get_code_btn");
        mBindBtn = ResourceUtil.findViewByName(view, "mr_bind_btn");
        mGetCodeBtn.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);
    }

    /**
     * This only hides the field; the bind request still reads it and sends its current text as the
     * password.
     */
    public void setEditPasswordGone() {
        mPasswordEt.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // These are read before branching because both buttons need the trimmed phone and the
        // stored uid.
        String phone = mPhoneEt.getText().toString().trim();
        String uid = SharedPreferenceUtil.getUserId(mActivity);
        if (view == mGetCodeBtn) {
            RequestData requestData = new RequestData(mActivity, MrConstants.OBTAIN_BIND_PHONE_CODE_URL)
                    .put(MrConstants._PHONE, phone).put(MrConstants._UID, uid);
            MrCallbackPresent.request(requestData, ResponseData.class, new MrCallback<ResponseData>() {
                @Override
                public void onSuccess(ResponseData data) {
                    ToastUtil.show(mActivity, "mr_login_code_sent");
                }

                @Override
                public void onFail(MrError error) {
                    showError(error);
                }
            });
        } else if (view == mBindBtn) {
            RequestData requestData = new RequestData(mActivity, MrConstants.BIND_PHONE_URL)
                    .put(MrConstants._UID, uid).put(MrConstants._PHONE, phone)
                    .put(MrConstants._CODE, mCodeEt.getText().toString().trim())
                    .put(MrConstants._PASSWORD, mPasswordEt.getText().toString());
            MrCallbackPresent.request(requestData, ResponseBindData.class, new MrCallback<ResponseBindData>() {
                @Override
                public void onSuccess(ResponseBindData data) {
                    // The phone saved is the one the server returns, not the typed one. It is
                    // saved before dismiss and the callback, so a listener already finds it in
                    // preferences.
                    SharedPreferenceUtil.putPhone(mActivity, data.getPhone());
                    dismiss();
                    if (mCallback != null) {
                        mCallback.onSuccess(data);
                    }
                }

                @Override
                public void onFail(MrError error) {
                    showError(error);
                }
            });
        }
    }

    /**
     * The code and message go to the debug log, but the user sees only the raw message.
     */
    private void showError(MrError error) {
        MrLogger.d("bind phone error, " + error.getCode() + " : " + error.getMsg());
        ToastUtil.showRawMsg(mActivity, error.getMsg());
    }
}
