/*
 * Parses the shared reply envelope once, in the constructor, and leaves the inner object in the
 * protected data field for subclass getters.
 */
package com.callaren.sdk.entity.response;

import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;

import org.json.JSONObject;

/**
 * 服务器返回 {"code":0,"msg":"...","data":{...}}，code 为 0 表示成功；
 * 没有返回或无法解析时 code 为 -1
 */
public class ResponseData {

    /**
     * Stays -1 for null or empty input, so that case counts as failure without any parsing.
     */
    protected int code = -1;
    protected String msg = "";
    protected JSONObject data = new JSONObject();

    public ResponseData(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // A reply without the code key also gets -1, so it counts as failure rather than
            // success.
            code = json.optInt(MrConstants._CODE, -1);
            msg = json.optString(MrConstants._MESSAGE);
            JSONObject d = json.optJSONObject(MrConstants._DATA);
            // data keeps its empty default when the key is missing or is not an object, so
            // subclass getters never see null.
            if (d != null) {
                data = d;
            }
        } catch (Exception e) {
            // Bad JSON also leaves msg and data at their empty defaults.
            code = -1;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
