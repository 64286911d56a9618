/*
 * Gives callers the message list from the reply data as a raw JSONArray.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;

import org.json.JSONArray;

/**
 * 消息列表：list 中每条有 id、type、title、digest、isRead、createTime
 */
public class ResponseMessageListData extends ResponseData {

    public ResponseMessageListData(String response) {
        super(response);
    }

    public JSONArray getList() {
        JSONArray list = data.optJSONArray(MrConstants._MESSAGE_LIST);
        // Returns a fresh empty array when the key is missing, so callers can loop over it without
        // a null check.
        return list == null ? new JSONArray() : list;
    }
}
