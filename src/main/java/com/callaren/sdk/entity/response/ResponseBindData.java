/*
 * Reads the newly bound phone number from the reply; an absent key gives an empty string.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;

/**
 * 绑定手机号结果
 */
public class ResponseBindData extends ResponseData {

    public ResponseBindData(String response) {
        super(response);
    }

    public String getPhone() {
        return data.optString(MrConstants._PHONE);
    }
}
