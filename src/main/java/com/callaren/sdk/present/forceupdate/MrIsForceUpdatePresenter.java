/*
 * Sends the app version to the update endpoint and parses the reply as ForceUpdateResponse. The
 * base class closes loading and notifies any attached view first, then the overrides report to the
 * callback. The update dialog is only queued here; it appears once some caller runs
 * DialogManager.showDialogs.
 */
package com.callaren.sdk.present.forceupdate;

import android.app.Activity;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.dialog.MrUpdateDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.handler.DialogManager;
import com.callaren.sdk.model.MrApiModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * 查询是否需要强制更新：需要时把更新对话框加入 DialogManager 队列并回调 true，否则回调 false
 */
public class MrIsForceUpdatePresenter extends MrBasePresent {

    public static final int API_IS_FORCE_UPDATE = 7000;

    private Activity mActivity;
    private MrCallback<Boolean> mCallback;

    public MrIsForceUpdatePresenter(Activity activity, MrCallback<Boolean> callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public void doIsneedUpdate() {
        RequestData requestData = new RequestData(mActivity, MrConstants.UPDATE_APK_URL)
                .put(MrConstants._APP_VERSION, RequestData.getAppVersion(mActivity));
        startTask(API_IS_FORCE_UPDATE, new MrApiModel(this, requestData, API_IS_FORCE_UPDATE, ForceUpdateResponse.class));
    }

    @Override
    public void onModelSuccess(int api, ResponseData data) {
        super.onModelSuccess(api, data);
        // The cast holds on this path because MrApiModel built the reply from
        // ForceUpdateResponse.class.
        ForceUpdateResponse response = (ForceUpdateResponse) data;
        MrLogger.logDebug("isforce=" + response.isForce() + " url=" + response.getUrl());
        if (response.isForce()) {
            // Queued rather than shown, so it waits behind any dialogs already in the queue.
            DialogManager.getInstance().addDialog(new MrUpdateDialog(mActivity, response.getUrl()));
            // The callback is called without a null check on every path, so callers must pass one.
            mCallback.onSuccess(true);
        } else {
            mCallback.onSuccess(false);
        }
    }

    @Override
    public void onModelFail(int api, MrError error) {
        super.onModelFail(api, error);
        mCallback.onFail(error);
    }

    /**
     * 返回 {"isforce":0/1,"url":"..."}
     */
    public static class ForceUpdateResponse extends ResponseData {

        public ForceUpdateResponse(String response) {
            super(response);
        }

        public boolean isForce() {
            // Only a value of exactly 1 forces an update; a missing key or any other value gives
            // false.
            return data.optInt("isforce") == 1;
        }

        public String getUrl() {
            // Empty when the url key is absent, and that empty value still goes to the dialog if
            // isforce is 1.
            return data.optString(MrConstants._URL);
        }
    }
}
