/*
 * Returns the image string from the reply data, empty when absent; any decoding is left to the
 * caller.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;

/**
 * 微信小程序码：image 为 base64 编码的 PNG
 */
public class ResponseWxCodeData extends ResponseData {

    public ResponseWxCodeData(String response) {
        super(response);
    }

    public String getImage() {
        return data.optString(MrConstants._WX_CODE);
    }
}
