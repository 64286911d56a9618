/*
 * Reads a user's name, uid and phone from the reply data; each getter returns an empty string when
 * its key is missing.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;

public class ResponseUserDetailData extends ResponseData {

    public ResponseUserDetailData(String response) {
        super(response);
    }

    public String getUsername() {
        return data.optString(MrConstants._USERNAME);
    }

    public String getUid() {
        return data.optString(MrConstants._UID);
    }

    public String getPhone() {
        return data.optString(MrConstants._PHONE);
    }
}
