/*
 * Gives non-UI code a one-call way to send a request: request builds a fresh present around the
 * callback and starts an MrApiModel on it. No view is attached, so the base class only tracks the
 * task, and the overrides pass the result on to the callback.
 */
package com.callaren.sdk.present;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrApiModel;

/**
 * 没有界面的请求：结果直接交给 MrCallback
 */
public class MrCallbackPresent<T extends ResponseData> extends MrBasePresent {

    /**
     * Each request gets its own present, so one fixed api number is enough.
     */
    private static final int API = 0;

    private final MrCallback<T> mCallback;

    private MrCallbackPresent(MrCallback<T> callback) {
        mCallback = callback;
    }

    /**
     * 发送请求，成功时把 responseType 类型的结果交给 callback.onSuccess，失败交给 callback.onFail
     */
    public static <T extends ResponseData> void request(RequestData requestData, Class<T> responseType, MrCallback<T> callback) {
        MrCallbackPresent<T> present = new MrCallbackPresent<>(callback);
        present.startTask(API, new MrApiModel(present, requestData, API, responseType));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onModelSuccess(int api, ResponseData data) {
        super.onModelSuccess(api, data);
        // The cast relies on MrApiModel having built the response from the same responseType; the
        // base call runs first.
        mCallback.onSuccess((T) data);
    }

    @Override
    public void onModelFail(int api, MrError error) {
        super.onModelFail(api, error);
        // The callback is called without a null check, so callers must pass one.
        mCallback.onFail(error);
    }
}
