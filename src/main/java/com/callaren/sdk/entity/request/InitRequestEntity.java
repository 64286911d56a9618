/*
 * Carries only the common parameters that RequestData adds, with no fields of its own.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;

/**
 * 初始化请求
 */
public class InitRequestEntity extends RequestData {

    public InitRequestEntity(Context context) {
        super(context, MrConstants.INIT_URL);
    }
}
