/*
 * Asks for a full name and an ID card number, and submits them with the stored user id when the
 * submit button is tapped. The request goes through MrCallbackPresent. Success shows a toast and
 * closes the dialog. Failure logs the error and toasts the server message, leaving the fields as
 * typed so the user can try again. No callback carries the result back to the caller, so the
 * outcome shows only as the toast and the dialog closing.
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
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrCallbackPresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.utils.ToastUtil;

/**
 * 实名认证：姓名和身份证号，成功提示并关闭，失败提示后留在对话框
 */
public class MrRealNameDialog extends Dialog {

    private Activity mActivity;
    private EditText mFullnameEt;
    private EditText mIdcardEt;

    public MrRealNameDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ResourceUtil.inflateLayout(activity, ResourceUtil.getLayoutIdentifier(activity, "mr_dialog_real_name"));
        setContentView(view);
        mFullnameEt = (EditText) ResourceUtil.findViewByName(view, "mr_realname_fullname_et");
        mIdcardEt = (EditText) ResourceUtil.findViewByName(view, "mr_realname_idcard_et");
        ResourceUtil.findViewByName(view, "mr_realname_submit_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Both inputs are trimmed. No local check runs: an empty field is sent as an empty string, and
     * the server's answer decides the outcome.
     */
    private void submit() {
        RequestData requestData = new RequestData(mActivity, MrConstants.REALNAME_URL)
                .put(MrConstants._UID, SharedPreferenceUtil.getUserId(mActivity))
                .put(MrConstants._FULLNAME, mFullnameEt.getText().toString().trim())
                .put(MrConstants._IDCARDNUM, mIdcardEt.getText().toString().trim());
        MrCallbackPresent.request(requestData, ResponseData.class, new MrCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData data) {
                ToastUtil.show(mActivity, "mr_login_realname_success");
                dismiss();
            }

            @Override
            public void onFail(MrError error) {
                // The error code goes only to the log; the user sees the raw server message.
                MrLogger.d("realname error, " + error.getCode() + " : " + error.getMsg());
                ToastUtil.showRawMsg(mActivity, error.getMsg());
            }
        });
    }
}
