/*
 * Links the request task in MrViewModel to a present. It turns the raw reply text into the
 * response class given at construction, then reports success or failure tagged with the api
 * number.
 */
package com.callaren.sdk.model;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 把响应体解析成指定的响应类型后交给 present：无响应 NULL_ERROR，code 非 0 为失败，取消为 CANCEL_ERROR
 */
public class MrApiModel extends MrViewModel {

    private final int mApi;
    /**
     * The class needs a public constructor that takes one String; otherwise parsing falls back to
     * a plain ResponseData with code -1.
     */
    private final Class<? extends ResponseData> mResponseType;

    public MrApiModel(MrBasePresent present, RequestData requestData, int api, Class<? extends ResponseData> responseType) {
        super(present, requestData);
        mApi = api;
        mResponseType = responseType;
    }

    @Override
    protected void handleResponse(String s) {
        if (s == null) {
            onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        ResponseData response;
        try {
            // Reflection lets one model serve every reply type; the subclass getters then read
            // from the parsed data.
            response = mResponseType.getConstructor(String.class).newInstance(s);
        } catch (Exception e) {
            // A failed construction becomes a code -1 response, which is reported as a failure
            // with an empty message.
            response = new ResponseData(null);
        }
        // For example, a reply with code 3 and msg x becomes MrError(3, x), while a code equal to
        // RESPONSE_SUCCESS goes to onOpSuccess.
        if (response.getCode() != MrConstants.RESPONSE_SUCCESS) {
            onOpFail(new MrError(response.getCode(), response.getMsg()));
        } else {
            onOpSuccess(response);
        }
    }

    @Override
    protected void onCancelled() {
        onOpFail(MrConstants.CANCEL_ERROR);
    }

    @Override
    public void onOpFail(MrError error) {
        // With no present, the result is dropped.
        if (mR2Present != null) {
            mR2Present.onModelFail(mApi, error);
        }
    }

    @Override
    public void onOpSuccess(ResponseData data) {
        if (mR2Present != null) {
            mR2Present.onModelSuccess(mApi, data);
        }
    }
}
