/*
 * Reads the already bound phone number from the reply; an absent key gives an empty string.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;

/**
 * 查询已绑定的手机号
 */
public class ResponseBindPhoneData extends ResponseData {

    public ResponseBindPhoneData(String response) {
        super(response);
    }

    public String getPhone() {
        return data.optString(MrConstants._PHONE);
    }
}
