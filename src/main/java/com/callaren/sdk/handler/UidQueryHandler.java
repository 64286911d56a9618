/*
 * Sends a platform type and platform user id to the user-detail endpoint and hands the parsed
 * reply to the callback.
 */
package com.callaren.sdk.handler;

import android.app.Activity;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseUserDetailData;
import com.callaren.sdk.present.MrCallbackPresent;

/**
 * 按第三方平台用户id查询用户信息
 */
public class UidQueryHandler {

    public static void query(Activity activity, String ac, String tpUid, MrCallback<ResponseUserDetailData> callback) {
        // ac is sent as the open type and tpUid as the open id; neither is checked locally.
        RequestData requestData = new RequestData(activity, MrConstants.QUERY_USER_DETAIL_INFO_URL02)
                .put(MrConstants._OPENTYPE, ac).put(MrConstants._OPENID, tpUid);
        MrCallbackPresent.request(requestData, ResponseUserDetailData.class, callback);
    }
}
