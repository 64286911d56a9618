/*
 * Queries whether a user has verified their real name and reacts according to the api code that
 * started the query. After login (3000), an unverified user's attached dialog is queued in
 * DialogManager and the queue is then shown either way. A failed query also shows the queue, so
 * queued dialogs are released once the query ends. For any other code, an unverified user gets a
 * new MrRealNameDialog, a verified user gets a toast, and a failure shows the error code and
 * message.
 */
package com.callaren.sdk.present.realname;

import android.app.Activity;
import android.app.Dialog;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.dialog.MrRealNameDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.handler.DialogManager;
import com.callaren.sdk.model.MrApiModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.ToastUtil;

/**
 * 查询实名状态。未实名：3000（登录后）把实名对话框加入队列，3001（用户中心）立即显示新的实名对话框；
 * 3001 已实名时提示。3000 有结果后显示队列里的对话框
 */
public class MrQueryRealnameStatePresent extends MrBasePresent {

    private static final int AFTER_LOGIN = 3000;

    private Activity mActivity;
    /**
     * The dialog queued for code 3000 when the user is unverified; it must be attached before such
     * a query, and other codes never touch it.
     */
    private Dialog mDialog;

    public MrQueryRealnameStatePresent(Activity activity) {
        mActivity = activity;
    }

    public void attachDialog(Dialog dialog) {
        mDialog = dialog;
    }

    public void doQueryRealnameState(int api, String uid, String username) {
        RequestData requestData = new RequestData(mActivity, MrConstants.QUERY_REALNAME_STATE_URL)
                .put(MrConstants._UID, uid).put(MrConstants._USERNAME, username);
        startTask(api, new MrApiModel(this, requestData, api, RealnameStateResponse.class));
    }

    @Override
    public void onModelSuccess(int api, ResponseData data) {
        // The base handling runs before any dialog or toast.
        super.onModelSuccess(api, data);
        boolean verified = ((RealnameStateResponse) data).isVerified();
        MrLogger.d("realname state verified = " + verified);
        if (api == AFTER_LOGIN) {
            if (!verified) {
                DialogManager.getInstance().addDialog(mDialog);
            }
            // Runs for verified and unverified users alike, so the queue is released as soon as
            // the state is known.
            DialogManager.getInstance().showDialogs();
        } else if (!verified) {
            new MrRealNameDialog(mActivity).show();
        } else {
            ToastUtil.show(mActivity, "mr_login_realname_verified");
        }
    }

    @Override
    public void onModelFail(int api, MrError error) {
        super.onModelFail(api, error);
        MrLogger.d("realname state error, " + error.getCode() + " : " + error.getMsg());
        if (api == AFTER_LOGIN) {
            // A failed query still releases the queue but does not add the real-name dialog.
            DialogManager.getInstance().showDialogs();
        } else {
            ToastUtil.showRawMsg(mActivity, error.getCode() + " : " + error.getMsg());
        }
    }

    /**
     * 返回 {"state":0/1}，1 为已实名
     */
    public static class RealnameStateResponse extends ResponseData {

        public RealnameStateResponse(String response) {
            super(response);
        }

        public boolean isVerified() {
            // Only a state of exactly 1 counts as verified; 0 or any other value means unverified.
            return data.optInt(MrConstants._STATE) == 1;
        }
    }
}
