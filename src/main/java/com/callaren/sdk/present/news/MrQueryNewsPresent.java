/*
 * Sends the unread-message query for one user id under code 6000 and asks for the reply to be
 * parsed as ResponseRedDotData. This presenter adds no result handling of its own.
 */
package com.callaren.sdk.present.news;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseRedDotData;
import com.callaren.sdk.model.MrApiModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 查询是否有未读消息（接口编号 6000）
 */
public class MrQueryNewsPresent extends MrBasePresent {

    /**
     * Used both as the startTask key and as the model's api code, so this one number identifies
     * the request end to end.
     */
    public static final int API_HAS_NEWS = 6000;

    private Context mContext;

    public MrQueryNewsPresent(Context context) {
        mContext = context;
    }

    public void doQueryNews(String uid) {
        RequestData request = new RequestData(mContext, MrConstants.MESSAGE_HAS_NEWS_URL).put(MrConstants._UID, uid);
        startTask(API_HAS_NEWS, new MrApiModel(this, request, API_HAS_NEWS, ResponseRedDotData.class));
    }
}
