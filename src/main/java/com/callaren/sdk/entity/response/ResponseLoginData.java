/*
 * Reads login fields from the reply data: uid, name, phone, token and user type come back as
 * strings, empty when absent.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;

/**
 * 登录/注册结果
 */
public class ResponseLoginData extends ResponseData {

    public ResponseLoginData(String response) {
        super(response);
    }

    public String getUid() {
        return data.optString(MrConstants._UID);
    }

    public String getUsername() {
        return data.optString(MrConstants._USERNAME);
    }

    public String getPhone() {
        return data.optString(MrConstants._PHONE);
    }

    public String getToken() {
        return data.optString(MrConstants._TOKEN);
    }

    public boolean isNew() {
        // Only an isnew value of exactly 1 marks a new account; a missing key gives false.
        return data.optInt(MrConstants._ISNEW) == 1;
    }

    public String getUserType() {
        return data.optString(MrConstants._USERTYPE);
    }
}
