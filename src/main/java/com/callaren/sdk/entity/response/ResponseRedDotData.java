/*
 * Reads the unread-message flag from the reply data.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;

/**
 * 是否有未读消息，1 显示红点
 */
public class ResponseRedDotData extends ResponseData {

    public ResponseRedDotData(String response) {
        super(response);
    }

    public int getResult() {
        return data.optInt(MrConstants._HAS_NEW_MESSAGE);
    }

    public int getRedDotFlag() {
        // Same value as getResult; a missing key gives 0, so no red dot shows.
        return getResult();
    }
}
