/*
 * Sends the common request parameters plus the crash text under the data key; a null text is sent
 * as an empty string.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;

/**
 * 崩溃信息上传
 */
public class CrashInfoRequest extends RequestData {

    public CrashInfoRequest(Context context, String crashInfo) {
        super(context, MrConstants.UPLOAD_CRASH_INFO_URL);
        put(MrConstants._DATA, crashInfo);
    }
}
