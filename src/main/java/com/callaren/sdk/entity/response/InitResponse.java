/*
 * Reads the init switches and the float icon name from the parsed data object.
 */
package com.callaren.sdk.entity.response;

/**
 * 初始化返回：{"isfloat":0/1,"islogin":0/1,"floaticon":"name"}
 */
public class InitResponse extends ResponseData {

    public InitResponse(String response) {
        super(response);
    }

    public boolean isFloatOpen() {
        // A missing or non-numeric isfloat reads as 0, so the float stays off unless the value is
        // exactly 1.
        return data.optInt("isfloat") == 1;
    }

    public boolean isLoginOpen() {
        return data.optInt("islogin") == 1;
    }

    public String getFloatIcon() {
        return data.optString("floaticon");
    }
}
